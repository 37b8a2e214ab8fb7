/*
 * Reads the files in files/crash, sorts them in reverse order, shows their names in a ListView,
 * and on a tap loads that file's whole text into contentTv. logFiles and the name list share one
 * order, so a list position indexes straight into logFiles. The empty-state view shows when the
 * folder is missing or holds no files.
 */
package com.dalneno.videopaper.exception;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalneno.videopaper.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the crash logs CrashHandler saved under files/crash/, newest first; tapping one shows its text.
 */
public class LocalExceptionListActivity extends Activity {

    final List<File> logFiles = new ArrayList<>();
    TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_exception_list);
        contentTv = (TextView) findViewById(R.id.local_exception_content);
        TextView emptyTv = (TextView) findViewById(R.id.local_exception_empty);
        ListView listView = (ListView) findViewById(R.id.local_exception_lv);

        // listFiles returns null when the folder does not exist yet, which leaves the list empty.
        // All the files share one folder, so the reverse File order below compares only their
        // names. Because that comparison is on text, it follows time order only while the
        // millisecond stamps have the same number of digits.
        File[] files = new File(getFilesDir(), "crash").listFiles();
        if (files != null) {
            logFiles.addAll(Arrays.asList(files));
        }
        // Names are crash_<time>.log, so reverse name order is newest first.
        Collections.sort(logFiles, Collections.reverseOrder());
        List<String> names = new ArrayList<>();
        for (File file : logFiles) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The log is read on the main thread, once for each tap.
                contentTv.setText(readLog(logFiles.get(position)));
            }
        });
        emptyTv.setVisibility(logFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the file line by line and rejoins the lines with '\n', so every line, the last
     * included, ends with exactly one newline whatever line endings the file used. On an
     * IOException it returns whatever was read up to that point, possibly nothing.
     */
    static String readLog(File file) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
