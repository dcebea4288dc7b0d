/*
 * Lets the user reorder installed sticker packs by dragging and saves the new order. On every
 * resume the list is reloaded from the "pref_sticker_installed_list" JSON preference into the
 * stickers list that backs the adapter. Drops move items through the adapter, and the done button
 * writes the list back as JSON, broadcasts "action_sticker_changed" and closes the screen.
 */
package com.android.inputmethod.latin.kkuirearch;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.latin.kkuirearch.adapter.StickerSortAdapter;
import com.torlato.emoji.keyboard.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;
import com.brinefen.keyboard.entity.StickerInfo;

import java.util.ArrayList;
import java.util.List;

public class StickersSortActivity extends AppCompatActivity implements View.OnClickListener,
        DragSortListView.DropListener {


    private static final String LOG_TAG = StickersSortActivity.class.getSimpleName();

    private DragSortListView stickerListView;

    private StickerSortAdapter stickerAdapter;

    /**
     * Passed to the adapter at construction; loadInstalledStickers refills it in place and then
     * notifies the adapter.
     */
    private List<StickerInfo> stickers = new ArrayList<>();

    private TextView doneButton;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers_sort);

        //  Views
        initViews();

        // Listeners
        setListeners();

    }

    private void initViews() {
        // Tool bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // List view
        stickerListView = (DragSortListView) findViewById(R.id.sort_list);
        stickerAdapter = new StickerSortAdapter(this, stickers);
        stickerListView.setAdapter(stickerAdapter);
        // Dragging must be enabled here; the drop listener alone does not start drags.
        stickerListView.setDragEnabled(true);

        // Done
        doneButton = (TextView) findViewById(R.id.done);
    }

    private void setListeners() {
        doneButton.setOnClickListener(this);
        stickerListView.setDropListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stickers_sort, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so an unsaved drag order is replaced by the stored order
        // whenever the screen comes back to the foreground.
        loadInstalledStickers();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (stickers != null && !stickers.isEmpty()) {
            stickers.clear();
        }
    }

    private void loadInstalledStickers() {
        String json = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_sticker_installed_list", "");
        // A missing or empty preference leaves the list unchanged; parse errors are printed and
        // skip the adapter refresh.
        if (!TextUtils.isEmpty(json)) {
            try {
                List<StickerInfo> stickerInfos = new Gson()
                        .fromJson(json, new TypeToken<List<StickerInfo>>() {
                        }.getType());

                stickers.clear();
                stickers.addAll(stickerInfos);
                stickerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With nothing loaded, nothing is saved and the screen stays open with a toast.
        if (!stickers.isEmpty()) {
            SharedPreferences defaultSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            Gson gson = new Gson();
            // Written asynchronously with apply; the broadcast and finish below do not wait for
            // it.
            defaultSharedPreferences
                    .edit()
                    .putString("pref_sticker_installed_list", gson.toJson(stickers))
                    .apply();

            Toast.makeText(this, R.string.stickers_sort_save_success, Toast.LENGTH_SHORT).show();

            // 发送 Broadcast
            sendBroadcast(new Intent("action_sticker_changed"));

            finish();
        } else {
            Toast.makeText(this, R.string.no_stickers_installed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void drop(int from, int to) {
        // A drop onto its own position changes nothing; otherwise the item is read before removal
        // because from refers to its position before the list shifts.
        if (from != to) {
            StickerInfo item = (StickerInfo) stickerAdapter.getItem(from);
            stickerAdapter.removeItem(from);
            stickerAdapter.insertItem(to, item);
        }
    }
}
