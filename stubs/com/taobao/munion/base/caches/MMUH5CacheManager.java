/*
 * Stand-in for the H5 renderer SDK's template cache: it fetches a zipped template (a file: URL, or
 * http on this machine) into the temp folder, unpacks it beside the zip and answers on the main
 * looper with the zip's path and the unpacked index.html.
 */
package com.taobao.munion.base.caches;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MMUH5CacheManager {
    private static final MMUH5CacheManager instance = new MMUH5CacheManager();

    public static MMUH5CacheManager getInstance() {
        return instance;
    }

    public interface RequestH5ZipListener {
        void onRequestSuccess(String filePath, String unZipPath);

        void onRequestFail(String filePath);
    }

    public void requestH5Zip(final String zipUrl, final RequestH5ZipListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File zip = new File(System.getProperty("java.io.tmpdir"), "h5_" + Integer.toHexString(zipUrl.hashCode()) + ".zip");
                final File dir = new File(zip.getPath() + ".d");
                boolean ok = false;
                try {
                    try (InputStream in = new URL(zipUrl).openStream()) {
                        Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
                        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                            File out = new File(dir, entry.getName());
                            if (entry.isDirectory()) {
                                out.mkdirs();
                            } else {
                                out.getParentFile().mkdirs();
                                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                    ok = true;
                } catch (Exception e) {
                    Log.e("MMUH5CacheManager", "zip fail " + zipUrl, e);
                }
                final boolean success = ok;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onRequestSuccess(zip.getPath(), new File(dir, "index.html").getPath());
                        } else {
                            listener.onRequestFail(zip.getPath());
                        }
                    }
                });
            }
        }).start();
    }
}
