/*
 * Gson page of topics read from "data", with total defaulting to Integer.MAX_VALUE.
 */
package cn.garbevan.smartask.topic.beans;

import com.zalrimex.utils.INoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicListResult implements INoProguard {

    @SerializedName("data")
    public List<Topic> topicList;
    public int total = Integer.MAX_VALUE;
}
