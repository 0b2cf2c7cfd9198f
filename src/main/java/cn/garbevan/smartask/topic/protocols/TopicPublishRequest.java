/*
 * POSTs a new topic to /dynamic/dynamic and parses the reply as a Topic. buildBody copies the
 * text, tags, coordinates, city and permission into params. If there is no voice file and no
 * image, it hands straight to the superclass; otherwise a background task uploads the voice file,
 * then each image (compressed unless it is a GIF), and adds the resulting URLs. Only after that
 * does the task call the superclass buildBody. A failed upload reports code -1 with a message on
 * the main thread, and the request is never sent.
 */
package cn.garbevan.smartask.topic.protocols;

import android.content.ComponentCallbacks2;
import android.text.TextUtils;

import cn.garbevan.smartask.topic.beans.Topic;

import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.utils.INoProguard;

import app.common.ApiConfig;

import com.zalrimex.repository.network.BaseRequest;
import app.common2.AppContext;
import app.common2.FileUtils;
import app.common2.Logger;
import app.imageloader.ImageLoader;
import app.task.Threads;
import lib.common.tools.upload.Uploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.compress.core.Compressor;

public class TopicPublishRequest extends BaseRequest {

    public TopicPublishParam publishParam;

    public TopicPublishRequest(TopicPublishParam param) {
        this.config.method = HttpMethod.POST;
        this.publishParam = param;
    }

    @Override
    public void buildBody(HttpResponseCallback callback) {
        String textContent = this.publishParam.text;

        if (!TextUtils.isEmpty(textContent)) {
            params.put("txt_content", textContent);
        }

        List<String> tagList = this.publishParam.tagList;
        if (tagList != null && !tagList.isEmpty()) {
            // Every tag is followed by a comma, including the last, e.g. ["a","b"] becomes "a,b,".
            StringBuilder sb = new StringBuilder();
            for (String tag : tagList) {
                sb.append(tag).append(",");
            }
            String tagString = sb.toString();
            params.put("tag", tagString);
        }
        String city = this.publishParam.city;
        double latitude = this.publishParam.latitude;
        double longitude = this.publishParam.longitude;
        // Coordinates are sent only when in range, so a latitude of 91 is dropped; unset fields
        // default to 0.0, which passes and is sent.
        if(latitude >= -90 && latitude <= 90) {
            params.put("latitude", String.valueOf(latitude));
        }
        if(longitude >= -180 && longitude <= 180) {
            params.put("longitude", String.valueOf(longitude));
        }
        if(!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        // Always sent; it defaults to 0 when not set.
        params.put("permission", String.valueOf(this.publishParam.permission));

        if(TextUtils.isEmpty(this.publishParam.voicePath) &&
                (this.publishParam.imageList == null || this.publishParam.imageList.isEmpty())) {
            //没有音频和图片，直接super提交
            super.buildBody(callback);
            return;
        }

        //有音频或图片，先上传，再组装参数
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(TopicPublishRequest.this.publishParam.voicePath)) {
                    // uploadType is set on the shared Uploader instance before each upload; the
                    // image loop switches it to "dynamic".
                    Uploader.getInstance().uploadType = "dynamic_audio";
                    String voiceUrl = Uploader.Remote.uploadFile(TopicPublishRequest.this.publishParam.voicePath);

                    if(TextUtils.isEmpty(voiceUrl)) {
                        Threads.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if(callback != null) {
                                    // The early return below skips super.buildBody, so after this
                                    // failure report nothing is posted.
                                    callback.onResponse(-1, "语音上传失败", null);
                                }
                            }
                        });
                        return;
                    }

                    int voiceLength = publishParam.voiceLength;

                    addVoiceInfo(voiceUrl, voiceLength);
                }

                List<String> imgList = publishParam.imageList;
                if (imgList != null && !imgList.isEmpty()) {
                    ArrayList<String> imageUrlList = new ArrayList<>();
                    for (int index = 0; index < publishParam.imageList.size(); index++) {
                        String image = publishParam.imageList.get(index);
                        Logger.log(null, "image=" + image + ", size=" + FileUtils.getFileLength(image));

                        // Empty paths are skipped, and their positions still count toward the
                        // numbering in failure messages.
                        if (TextUtils.isEmpty(image)) continue;

                        File cacheFile = getCacheFile(image);
                        Logger.log(null, "cacheFilePath=" + cacheFile.getAbsolutePath() + "; size=" + cacheFile.length());

                        Uploader.getInstance().uploadType = "dynamic";
                        String fileUrl = Uploader.Remote.uploadFile(cacheFile.getAbsolutePath());
                        Logger.log(null, "fileUrl=" + fileUrl);

                        if (TextUtils.isEmpty(fileUrl)) {
                            // The loop variable is copied for the inner class, and the message
                            // numbers images from 1, e.g. index 0 reports "图1".
                            int _index = index;
                            Threads.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if(callback != null) {
                                        callback.onResponse(-1, "图" + (_index + 1) + "上传失败", null);
                                    }
                                }
                            });
                            return;
                        } else {
                            FileUtils.ImageSize wh = FileUtils.getImageSize(cacheFile.getAbsolutePath());
                            // Appends the uploaded file's dimensions as a query, e.g. an 800x600
                            // image gives url?w=800&h=600.
                            fileUrl = fileUrl + "?w=" + wh.width + "&h=" + wh.height;
                            imageUrlList.add(fileUrl);
                        }
                    }

                    addImageInfo(imageUrlList);
                }
                // Called on the background thread, and only after every upload has succeeded and
                // params are complete.
                TopicPublishRequest.super.buildBody(callback);
            }
        });
    }

    @Override
    public Class<?> getResponseClass() {
        return Topic.class;
    }

    @Override
    public String getPath() {
        return ApiConfig.apiUrl + "/dynamic/dynamic";
    }

    private void addVoiceInfo(String voiceUrl, int voiceLength) {
        if (!TextUtils.isEmpty(voiceUrl)) {
            params.put("mp3_content", voiceUrl);
            params.put("mp3_length", String.valueOf(voiceLength));
        }
    }

    private void addImageInfo(ArrayList<String> list) {
        // Joins the URLs with commas and no trailing comma, unlike tags; an empty list adds no
        // img_content.
        if (!list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String url : list) {
                if (TextUtils.isEmpty(sb.toString())) {
                    sb.append(url);
                } else {
                    sb.append(",").append(url);
                }
            }

            String imageUrls = sb.toString();
            params.put("img_content", imageUrls);
        }
    }

    /**
     * 获取缓存文件
     */
    private File getCacheFile(String srcFilePath) {
        File cacheFile;
        // GIFs skip compression; other images go through Compressor with maxSize set to 1024.
        if (srcFilePath.toLowerCase().endsWith(".gif")) {
            cacheFile = new File(srcFilePath);
        } else {
            try {
                Compressor.Builder compressBuilder = new Compressor.Builder(AppContext.getContext());
                compressBuilder.maxSize = 1024;
                cacheFile = compressBuilder.compress(srcFilePath);
            } catch (Throwable t) {
                Logger.logError(t);
                if (t instanceof OutOfMemoryError) {
                    System.gc();
                    ImageLoader.trimMemory(AppContext.getContext(), ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
                }
                cacheFile = new File(srcFilePath);
            }
        }
        return cacheFile;
    }


    /**
     * Input for the publish request; voiceLength is sent unchanged as mp3_length.
     */
    public static class TopicPublishParam implements INoProguard {
        public String text;                //文本
        public String voicePath;           //语音文件
        public int voiceLength;            //语音时长
        public List<String> imageList;     //图片文件路径列表
        public List<String> tagList;
        public int permission;
        public String city;
        public double latitude;
        public double longitude;
    }
}
