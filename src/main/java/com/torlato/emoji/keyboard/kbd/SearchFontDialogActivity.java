/*
 * Scans the assets "fonts" folder of every installed package on a worker thread, collecting one
 * FontInfo per .ttf file found. After each package the worker posts the package name to
 * ScanHandler, which updates the progress text from fontCount on the UI thread. When all packages
 * are done, the worker writes the list as JSON to the private file FONT_LIST_FILE, and the handler
 * shows a toast and closes the dialog. The close button interrupts the worker; the back key is
 * swallowed.
 */
package com.torlato.emoji.keyboard.kbd;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFontDialogActivity extends Activity {

    // 用于保存所有font信息的文件名
    public static final String FONT_LIST_FILE = "font_list_file";

    private TextView packageNameView; // 当前正在扫描的package名
    private TextView resultView; // 现有字体的数量
    private Button closeButton; // 关闭窗口

    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and handleMessage
     * runs on the UI thread.
     */
    private ScanHandler handler; // UI线程交给handler更新UI内容

    /**
     * Written by the scan thread and read by the handler to build the progress and finish texts.
     */
    private int fontCount = 0; // 当前搜索到字体的数量
    private List<FontInfo> fonts; // 保存所有的font信息

    private ScanTask scanTask = null; // 扫描任务
    private Thread scanThread = null; // 工作线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_font);

        setFinishOnTouchOutside(false);
        fonts = new ArrayList<FontInfo>();
        handler = new ScanHandler();

        packageNameView = (TextView) findViewById(R.id.pkgname);
        resultView = (TextView) findViewById(R.id.result);
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scanThread != null) {
                    // Interrupting sets the flag that ScanTask checks before each package; the
                    // task then returns before saveFontList, so the file is not rewritten.
                    scanThread.interrupt();
                }
                finish();
            }
        });

        scanTask = new ScanTask();
        scanThread = new Thread(scanTask);
        scanThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public class ScanHandler extends Handler {
        public static final int MSG_PACKAGE_SCANNED = 1;
        public static final int MSG_SCAN_DONE = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_PACKAGE_SCANNED:
                    // 更新UI显示
                    packageNameView.setText((String) msg.obj);
                    String fmt = getString(R.string.scan_fonts_result, fontCount);
                    resultView.setText(fmt);
                    break;

                case MSG_SCAN_DONE:
                    // 完成的时候显示结果
                    String text = getString(R.string.scan_fonts_finish, fontCount);
                    Toast.makeText(SearchFontDialogActivity.this, text, Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    // 扫描assets下font
    private boolean scanAssetFonts(AssetManager am, String pkg,
                                   String lable, String path) {
        // Lists only the top level of path, not subfolders; a name matches when its lowercase form
        // ends in ".ttf", so "Sans.TTF" counts. Returns true if at least one font was added; an
        // IOException is logged and the fonts found so far are kept.
        boolean ret = false;

        try {
            String[] list = am.list(path);

            for (String filename : list) {
                if (filename.toLowerCase().endsWith(".ttf")) {
                    // 完整的路径
                    String fontpath = path.equalsIgnoreCase("") ? filename : (path + "/" + filename);

                    FontInfo font = new FontInfo();
                    font.packageName = pkg;
                    font.fontPath = fontpath;
                    font.displayName = lable;
                    fonts.add(font);

                    fontCount++;
                    ret = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 保存所有字体信息到font_list_file文件
    private void saveFontList() {
        Gson encoder = new Gson();
        // Reverses the shared list in place, so fonts from packages scanned last come first in the
        // saved JSON.
        Collections.reverse(fonts);
        String json = encoder.toJson(fonts);

        try {
            // MODE_PRIVATE replaces any earlier file, so each full scan overwrites the previous
            // list.
            FileOutputStream fos = openFileOutput(FONT_LIST_FILE, MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 禁用返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the back key as handled so the scan cannot be dismissed that way, leaving the
        // close button as the way to stop early; other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    private class ScanTask implements Runnable {
        @Override
        public void run() {
            // Reset here because each run starts counting from zero.
            fontCount = 0;
            PackageManager pm = getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                // 当前任务是否已经被取消
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                PackageInfo p = packages.get(i);
                // The trimmed app label becomes the displayName of every font found in that
                // package.
                String lable = p.applicationInfo.loadLabel(pm).toString().trim();

                try {
                    // A context for the other package is needed to read its assets; a package that
                    // cannot be found is logged and skipped without sending a progress message.
                    Context packgeContext = createPackageContext((p.packageName), Context.CONTEXT_IGNORE_SECURITY);
                    AssetManager am = packgeContext.getAssets();
                    scanAssetFonts(am, p.packageName, lable, "fonts");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }

                // A progress message is sent for each package that was reached, even when it held
                // no fonts.
                Message msg = handler.obtainMessage(ScanHandler.MSG_PACKAGE_SCANNED, 0, 0, p.packageName);
                handler.sendMessage(msg);
            }

            // Saving happens on the worker thread before the done message, so the file is complete
            // when the handler shows the toast and finishes.
            saveFontList();

            handler.sendEmptyMessage(ScanHandler.MSG_SCAN_DONE);
        }
    };
}
