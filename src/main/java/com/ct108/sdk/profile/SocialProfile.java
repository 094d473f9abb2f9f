/*
 * Keeps the current user's portrait and position in memory. Portraits are read lazily from the
 * stored avatar for the current user ID. Each portrait given to the setter is written back to that
 * store on a ThreadManager task, under the same user ID key.
 */
package com.ct108.sdk.profile;

import android.text.TextUtils;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.lbs.PositionData;

public class SocialProfile {

    /**
     * 头像信息
     */
    private PortraitData portraitData;

    /**
     * 位置信息
     */
    private PositionData positionData;

    /**
     * getPortraitData
     */
    public PortraitData getPortraitData() {
        // A missing portrait is filled in from the stored avatar; a blank PortraitData is assigned
        // first, so a later call skips the lookup even when nothing was stored.
        if (null == portraitData) {
            // The key is the user ID turned into a string by concatenation, matching the userid
            // written by setPortraitData's background task.
            ImageData imageData = PortraitImageDataOperator.getUserAvatar("" + UserDataCenter.getInstance().getUserID());
            PortraitData data = new PortraitData();
            portraitData = data;
            if (imageData == null) {
                return this.portraitData;
            }
            portraitData.headframeUrl = imageData.headFrameUrl;
            portraitData.portraiturl = imageData.url;
            portraitData.userid = UserDataCenter.getInstance().getUserID();
        }
        return this.portraitData;
    }

    /**
     * 设置人像信息
     *
     * @param portraitData
     */
    public void setPortraitData(final PortraitData portraitData) {
        // When both the old and the new portrait exist and the new one has an empty head frame
        // URL, the old frame is carried over. For example, an old headframeUrl F and a new
        // portraiturl P with no frame give P with F. The caller's object is changed in place.
        if (null != portraitData
                && null != this.portraitData) {

            if (TextUtils.isEmpty(portraitData.headframeUrl)) {
                portraitData.headframeUrl = this.portraitData.headframeUrl;
            }
        }

        // A null argument is stored too, which makes the next getPortraitData call read from
        // storage again.
        this.portraitData = portraitData;
        // The write runs on a ThreadManager task and reads the final parameter, so a later setter
        // call does not change what this task saves.
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {

                if (portraitData != null) {
                    ImageData imageData = new ImageData();
                    imageData.url = portraitData.portraiturl;
                    imageData.headFrameUrl = portraitData.headframeUrl;
                    // The stored user ID comes from UserDataCenter when the task runs, not from
                    // portraitData.userid.
                    imageData.userid = "" + UserDataCenter.getInstance().getUserID();
                    imageData.size = "-1"; //标识用户原始头像
                    PortraitImageDataOperator.addPortraitImageData(imageData);
                }
            }
        });
    }


    /**
     * 获取位置信息
     */
    public PositionData getPositionData() {
        return this.positionData;
    }

    /**
     * 设置位置信息
     */
    public void setPositionData(PositionData data) {
        this.positionData = data;
    }
}
