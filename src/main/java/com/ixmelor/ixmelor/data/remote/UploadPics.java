/*
 * Compresses a list of image files on a background thread, then gets an upload token through
 * DataRepository and uploads each compressed file with Qiniu's UploadManager. Progress is reported
 * through UploadPicListener. start() resets the counters and lists, so it must be called to begin
 * and may be called again. Success fires once the number of completed uploads reaches the number
 * of compressed files, at which point each FileAndUrl holds the server's id and path. Listener
 * calls come from the worker thread or from the upload callbacks, not necessarily the caller's
 * thread.
 */
package com.ixmelor.ixmelor.data.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.type.TokenData;
import com.orhanobut.logger.Logger;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UploadPics {
  /**
   * Holds the source image paths, copied from the constructor argument, so later changes to the
   * caller's list do not affect this upload.
   */
  private ArrayList<String>mDataList =new ArrayList<>();
  /**
   * Holds the results in source order. The same objects receive their id and url when their upload
   * completes.
   */
  private List<FileAndUrl>mUrlList =new ArrayList<>();
  /**
   * Holds the compressed files. Its size is the completion target that mUploadNum is compared
   * against.
   */
  private ArrayList<File>mFileList=new ArrayList<>();
  /**
   * Maps a compressed file's name to its FileAndUrl. It is filled during compression and cleared
   * in start().
   */
  private Map<String,FileAndUrl>mFileAndUrlMap=new HashMap<>();

  private DataRepository mDataRepository;
  private Context mContext;
  private UploadPicListener mUploadPicListener;
  private int mNum;
  /**
   * Counts finished uploads whose response parsed successfully. Reaching mFileList.size() triggers
   * success.
   */
  private int mUploadNum =0;

  public UploadPics(Context context, DataRepository dataRepository, UploadPicListener uploadPicListener,
      List<String> dataList) {
    this.mDataRepository=dataRepository;
    this.mContext=context;
    this.mUploadPicListener=uploadPicListener;
    mDataList.addAll(dataList);
  }
  public UploadPics(Context context, DataRepository dataRepository, UploadPicListener uploadPicListener,
      String data) {
    this.mContext=context;
    this.mDataRepository=dataRepository;
    this.mUploadPicListener=uploadPicListener;
    mDataList.add(data);
  }

  public void start() {
    // Resets the counters and clears the lists, so a repeated start() does not mix in results from
    // an earlier run.
    mUploadNum =0;
    mNum =0;
    mFileList.clear();
    mFileAndUrlMap.clear();
    mUrlList.clear();
    compressorPic();
  }

  /**
   * 压缩图片
   */
  private void compressorPic() {
    mUploadPicListener.startCompressPic();
    new Thread(new Runnable() {
      @Override public void run() {
          // Each image is written as PNG at quality 80 and scaled to fit within 480 by 800 pixels.
          for (String dataPathList : mDataList) {
            File file = new File(dataPathList);
            FileAndUrl fileAndUrl=new FileAndUrl();
            try {
              File compressedImage = new Compressor(mContext)
                  .setQuality(80)
                  .setMaxWidth(480)
                  .setMaxHeight(800)
                  .setCompressFormat(Bitmap.CompressFormat.PNG)
                  .compressToFile(file);
              Logger.d("totalSpace"+compressedImage.getTotalSpace()+"usableSpace:"+compressedImage.getUsableSpace());
              mUrlList.add(fileAndUrl);
              fileAndUrl.setFile(compressedImage);
              mFileList.add(compressedImage);
              mFileAndUrlMap.put(compressedImage.getName(),fileAndUrl);
            } catch (Exception e) {
              // The first compression failure reports error and ends the thread, so no token is
              // requested and nothing is uploaded.
              mUploadPicListener.error();
              return;
            }
          }
        // Runs on the worker thread, and only after every image has been compressed.
        qiniuUploadIcon();
      }
    }).start();
  }

  /**
   * 将图片上传至七牛云
   */
  private void qiniuUploadIcon() {
    mUploadPicListener.startUpLoadPic();
    // The token arrives asynchronously through this monitor, which either starts the uploads or
    // reports error.
    mDataRepository.token(new DataRepository.RepositoryMonitor() {
      @Override public void onMonitor(final TaskData taskData) {
        if (taskData != null) {
          // 状态 1 为成功，任务 32 为获取上传 token
          if (taskData.getStatus() == 1) {
            switch (taskData.getId()) {
              case DataRepository.R_TOKEN:
                // 上传七牛
                TokenData tokenData = (TokenData) taskData.getData();
                // With the server setting present, uploads go over plain HTTP to that server's
                // host and port. Without it, the library's default configuration is used.
                UploadManager uploadManager = Api.server() == null ? new UploadManager()
                    : new UploadManager(new Configuration.Builder().useHttps(false)
                        .zone(new FixedZone(new String[] {Api.server().host() + ":" + Api.server().port()}))
                        .build());
                // No key is passed, so the stored object name is left to the upload service.
                String key = null;
                String token = tokenData.getToken();
                for (int i = 0; i < mUrlList.size(); i++) {
                  final FileAndUrl fileAndUrl = mUrlList.get(i);
                  uploadManager.put(fileAndUrl.getFile(), key, token,
                      new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                            JSONObject res) {
                          Log.i("qiniu",key+",\r\n "+info+",\r\n "+res);
                          try {
                            // The reply must contain id and path. If either is missing, error is
                            // called for that file and the counter is not raised, so success never
                            // fires for the batch.
                            fileAndUrl.setId(res.getInt("id"));
                            fileAndUrl.setUrl(res.getString("path"));
                            mUploadNum++;
                            // For example, with three files success is called on the third good
                            // completion, whatever order the uploads finish in.
                            if (mUploadNum >= mFileList.size()) {
                              mUploadPicListener.success(mUrlList);
                            }
                          } catch (Exception e) {
                            e.printStackTrace();
                            mUploadPicListener.error();
                          }
                        }
                      }, null);
                }
                // Returning here skips the error call below once the uploads have been started.
                return;
            }
          }
        }
        // Reached when taskData is null, its status is not 1, or its id is not R_TOKEN.
        mUploadPicListener.error();
      }
    });
  }


  /**
   * Links one compressed file to the id and url that the upload reply returns. cachePath and
   * sourcePath are never set by this class.
   */
  public static class FileAndUrl {
    private int id;
    private String url;
    private File file;
    private String cachePath;
    private String sourcePath;

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public File getFile() {
      return file;
    }

    public void setFile(File file) {
      this.file = file;
    }

    public String getCachePath() {
      return cachePath;
    }

    public void setCachePath(String cachePath) {
      this.cachePath = cachePath;
    }

    public String getSourcePath() {
      return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
      this.sourcePath = sourcePath;
    }
  }

  /**
   * The callbacks arrive as startCompressPic, then startUpLoadPic, then success or error. error
   * can be called more than once, because each failing upload reports separately.
   */
  public interface UploadPicListener {
    void startCompressPic();
    void startUpLoadPic();
    void success(List<FileAndUrl> fileAndUrlList);
    void error();
  }
}
