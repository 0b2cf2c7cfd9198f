/*
 * Room data access for user remark names: single and batch insert, and lookup by user id.
 */
package app.remark;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import app.db.UserRemark;

/**
 * 用户备注名的读写.
 */
@Dao
public interface RemarkDao {
    /**
     * REPLACE overwrites any row with the same primary key, so writing a remark again updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserRemark remark);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<UserRemark> remarks);

    /**
     * Returns at most one row; Room returns null when the user has no remark.
     */
    @Query("SELECT * FROM user_remark WHERE userId = :userId LIMIT 1")
    UserRemark get(String userId);
}
