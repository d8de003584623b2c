/*
 * Keeps a sound directory under external storage; the constructor creates it, getUniquePath names
 * files in it from a uid, and ClearAll empties and recreates it. getInstance lazily builds a
 * shared instance while holding the class lock, so concurrent first calls get the same object.
 */
package com.norvimex.dz.sdk.imdefind;

import android.os.Environment;

import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

public class StorageManage {
    private static StorageManage mInstance = null;
    private String path = "";
    private int uniqueNum = 0;
    private static final String soundFormat = ".aac";

    public StorageManage() {
        super();
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crSound/";
        File f = new File(path);
        f.mkdirs();
    }

    public synchronized static StorageManage getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new StorageManage();
        }
        return mInstance;
    }

  public void ClearAll()
  {
      File f = new File(path);
      // a directory can only be deleted once it is empty
      File[] children = f.listFiles();
      if (children != null)
      {
          for (File child : children)
          {
              // Only direct children are removed, so a non-empty subdirectory stays and the
              // directory delete then fails. The mkdirs that follows still leaves the directory in
              // place.
              child.delete();
          }
      }
      f.delete();
      f.mkdirs();
  }

    public String getUniquePath(String uid)
    {
        // For example, uid 42 gives the directory path followed by cz-42.aac, and the same uid
        // always yields the same path.
        return String.format("%scz-%s%s",path,uid,soundFormat);

    }

    public void AddLocalSoundElem(TIMSoundElem elem)
    {

    }
}
