package com.sina.squaredance.ui.activity;

/**
 * 发表视频时的预览（"videoPath"）：与 MovieprevueActivity 是同一个全屏播放界面
 */
public class VideoFullScreenActivity extends MovieprevueActivity {
}
