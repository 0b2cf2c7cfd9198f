/*
 * Room row in user_remark that maps a user id to a remark name; create fills both fields in one
 * call.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 用户备注名.
 */
@Entity(tableName = "user_remark")
public class UserRemark {
    @PrimaryKey
    @NonNull
    public String userId = "";
    public String remark;

    public static UserRemark create(String userId, String remark) {
        UserRemark item = new UserRemark();
        item.userId = userId;
        item.remark = remark;
        return item;
    }
}
