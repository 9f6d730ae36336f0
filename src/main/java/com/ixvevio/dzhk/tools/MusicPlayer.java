/*
 * Plays one audio source at a time through a single MediaPlayer held in a field. playMusic first
 * releases any previous player, then builds one for a raw resource, a local file or a network URL.
 * pauseMusic, resumeMusic and stopMusic act on the current player. release runs on completion or
 * stop and nulls the field, which turns later controls into no-ops.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// 创建MusicPlayer工具类
public class MusicPlayer {
    private MediaPlayer mediaPlayer;

    // 定义媒体源类型
    public static class MusicSource {
        /**
         * The type decides which one of resId, path or url is filled in; the others keep their
         * defaults.
         */
        public enum Type {
            RESOURCE, FILE, NETWORK
        }

        private Type type;
        private int resId;
        private String path;
        private String url;

        // 资源ID构造
        public MusicSource(int resId) {
            this.type = Type.RESOURCE;
            this.resId = resId;
        }

        // 网络地址或文件路径构造
        public MusicSource(String url, boolean isNetwork) {
            if (isNetwork) {
                this.type = Type.NETWORK;
                this.url = url;
            } else {
                this.type = Type.FILE;
                this.path = url;
            }
        }

        public Type getType() {
            return type;
        }

        public int getResId() {
            return resId;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }
    }

    public void playMusic(Context context, MusicSource source) {
        release();  // 释放之前的实例
        mediaPlayer = new MediaPlayer();

        try {
            switch (source.getType()) {
                case RESOURCE:
                    // 方式1：直接使用资源创建
                    mediaPlayer.release();
                    // MediaPlayer.create returns its own already-prepared player, so the instance
                    // built above is released and replaced.
                    mediaPlayer = MediaPlayer.create(context, source.getResId());
                    mediaPlayer.start();
                    break;

                case FILE:
                    // 方式2：从文件路径加载
                    final MediaPlayer player = mediaPlayer;
                    // Opening the file and the blocking prepare run off the calling thread. A
                    // missing file just does nothing.
                    new Thread(() -> {
                        File file = new File(source.getPath());
                        if (file.exists()) {
                            try (FileInputStream fis = new FileInputStream(file)) {
                                player.setDataSource(fis.getFD());
                                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                player.prepare();
                                player.start();
                            } catch (IOException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;

                case NETWORK:
                    // 方式3：从网络URL加载
                    mediaPlayer.setDataSource(source.getUrl());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepareAsync returns at once, and playback starts from the prepared
                    // listener.
                    mediaPlayer.prepareAsync();  // 异步准备
                    mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
                    break;
            }

            // 播放完成监听
            mediaPlayer.setOnCompletionListener(mp -> release());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 播放控制方法
    public void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumeMusic() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            release();
        }
    }

    // 释放资源
    private void release() {
        if (mediaPlayer != null) {
            // Nulling the field after release is what the null checks in the control methods rely
            // on.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
