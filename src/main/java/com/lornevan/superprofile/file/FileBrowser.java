/*
 * A ListView that listens to its own item clicks and keeps the current directory. loadDirectory
 * replaces the files list and installs a new adapter over this browser. onItemClick either
 * navigates by calling loadDirectory again and reports the folder just opened through
 * onPathCleared, or reports a tapped file through onPathPicked. With no callback set, navigation
 * still works and file taps do nothing.
 */
package com.lornevan.superprofile.file;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornevan.superprofile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file list of the import and export screens. It lists one directory through
 * FileBrowserAdapter, starting at /sdcard/SuperProfile, which it creates when missing. A tap on a
 * folder or on the ". ." parent row opens it; a tap on a file hands its path to the PathCallback.
 */
public class FileBrowser extends ListView implements AdapterView.OnItemClickListener {
    /**
     * A fixed path used both as the starting folder and in the check that leaves out the parent
     * row.
     */
    static final String ROOT = "/sdcard/SuperProfile";
    /**
     * The listed entries as java.io.File; a null entry is the parent row, which is never shown at
     * the root, so at the root the first entry is always a File.
     */
    List files = new ArrayList();
    int folderIcon = R.drawable.folder;
    int fileIcon = R.drawable.file;
    /** Extension without the dot to drawable id; extensions not listed get fileIcon. */
    Map extensionIcons = new HashMap();
    private PathCallback callback;
    private File directory;

    public FileBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
        // The result of mkdirs is ignored, so if the folder cannot be made the listing is empty
        // instead of raising an error.
        new File(ROOT).mkdirs();
        loadDirectory(ROOT);
    }

    public List getFiles() {
        return files;
    }

    public void setPathCallback(PathCallback callback) {
        this.callback = callback;
    }

    /**
     * Lists path sorted by name, after a parent row unless path is the root.
     */
    public void loadDirectory(String path) {
        directory = new File(path);
        List entries = new ArrayList();
        // With no parent row at ROOT, taps alone can never leave ROOT and its subfolders.
        if (!directory.getPath().equals(ROOT) && directory.getParent() != null) {
            entries.add(null);
        }
        // listFiles returns null for a missing or unreadable directory, and the list then holds
        // only the parent row, or nothing at all at ROOT.
        File[] children = directory.listFiles();
        if (children != null) {
            Arrays.sort(children);
            entries.addAll(Arrays.asList(children));
        }
        files = entries;
        // files is replaced before the adapter is created from this browser.
        setAdapter(new FileBrowserAdapter(this, getContext()));
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        File picked = (File) files.get(position);
        if (picked == null || picked.isDirectory()) {
            // For the parent row the target is the current directory's parent, so from
            // /sdcard/SuperProfile/a it goes back to /sdcard/SuperProfile.
            String path = picked == null ? directory.getParent() : picked.getPath();
            loadDirectory(path);
            if (callback != null) {
                callback.onPathCleared(path);
            }
        } else if (callback != null) {
            callback.onPathPicked(picked.getPath());
        }
    }
}
