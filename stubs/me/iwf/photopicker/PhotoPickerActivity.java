// Replacement for the photo picker's picking screen: lists the images under the device's external storage
// (Pictures, DCIM, Download, the app's folders; newest first) and returns the tapped one, or the checked ones
// when more than one may be picked (then "完成"), as SELECTED_PHOTOS. The other pickers' screens extend it.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iwf.photopicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_COUNT = "count", EXTRA_TITLE = "title";
    protected final List<File> files = new ArrayList<>();
    protected ListView list;
    protected int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        max = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) ((TextView) findViewById(R.id.picker_title)).setText(title);
        // Images are found here by walking folders up to four levels below the storage root and
        // filtering by file extension, whereas the library's picker queries the MediaStore image
        // table.
        collect(root(), 4);
        Collections.sort(files, (a, b) -> a.lastModified() == b.lastModified() ? a.getName().compareTo(b.getName())
                : Long.compare(b.lastModified(), a.lastModified()));
        list = findViewById(R.id.picker_list);
        list.setEmptyView(findViewById(R.id.picker_empty));
        list.setChoiceMode(max > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        final BaseAdapter adapter = new BaseAdapter() {
            public int getCount() { return files.size(); }
            public Object getItem(int position) { return files.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) view = getLayoutInflater().inflate(R.layout.picker_item, parent, false);
                CheckedTextView name = view.findViewById(R.id.picker_name);
                name.setText(files.get(position).getName());
                name.setChecked(list.isItemChecked(position));
                thumb((ImageView) view.findViewById(R.id.picker_thumb), files.get(position));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (max == 1) {
                pick(Collections.singletonList(files.get(position)));
                return;
            }
            if (list.getCheckedItemCount() > max) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + max + "个", Toast.LENGTH_SHORT).show();
            }
            adapter.notifyDataSetChanged();
        });
        View done = findViewById(R.id.picker_done);
        done.setVisibility(max > 1 ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> {
            List<File> chosen = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) if (list.isItemChecked(i)) chosen.add(files.get(i));
            if (chosen.isEmpty()) Toast.makeText(this, noneMessage(), Toast.LENGTH_SHORT).show();
            else pick(chosen);
        });
    }

    private void collect(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                if (depth > 0) collect(f, depth - 1);
            } else if (accept(f)) {
                files.add(f);
            }
        }
    }

    protected File root() {
        return Environment.getExternalStorageDirectory();
    }

    protected boolean accept(File f) {
        return Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp").contains(extension(f));
    }

    protected static String extension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * The body is empty, so list rows show no picture, whereas the library's picker shows a
     * thumbnail of each photo in its grid.
     */
    protected void thumb(ImageView view, File f) {
    }

    protected String noneMessage() {
        return "请选择图片";
    }

    protected void pick(List<File> chosen) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : chosen) paths.add(f.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(resultKey(), paths));
        finish();
    }

    protected String resultKey() {
        return PhotoPicker.KEY_SELECTED_PHOTOS;
    }
}
