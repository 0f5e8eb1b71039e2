/*
 * Supplies the file browser list with rows built from the FileBrowser's files list: each row is a
 * new horizontal layout holding a 48-pixel icon and a white name at size 15. A null entry stands
 * for the parent-directory row, directories use the folder icon, and other files pick an icon by
 * extension with the generic file icon as fallback. Count and items read the browser's shared list
 * directly, so they follow whatever the browser last loaded.
 */
package com.lornevan.superprofile.file;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevan.superprofile.R;

import java.io.File;

/**
 * 文件浏览器Adapter类，为文件浏览器填充数据
 * 继承于{@link BaseAdapter}
 */
final class FileBrowserAdapter extends BaseAdapter {
	/**
	 * 存储文件浏览器
	 */
    private FileBrowser fileBrowser;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 构造函数
     * 
     * @param fileBrowser
     *              文件浏览器
     * @param context   
     *              上下文
     */
    public FileBrowserAdapter(FileBrowser fileBrowser, Context context) {
        this.fileBrowser = fileBrowser;
        this.context = context;
    }

    /**
     * A null parent entry, when the list holds one, counts as a row like any file.
     */
    public final int getCount() {
        return this.fileBrowser.files.size();
    }

    public final Object getItem(int position) {
        return this.fileBrowser.files.get(position);
    }

    /**
     * The position doubles as the id, so an id only names the same file while the list is
     * unchanged.
     */
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Builds the row for position from scratch; the icon gets an image only when the chosen
     * resource id is positive, otherwise it stays blank.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemLayout = new LinearLayout(this.context);
        itemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setPadding(5, 10, 0, 10);
        itemLayout.setBackgroundResource(R.drawable.activity_list_item_selector);
        ImageView icon = new ImageView(this.context);
        icon.setLayoutParams(new AbsListView.LayoutParams(48, 48));
        TextView name = new TextView(this.context);
        name.setTextAppearance(this.context, android.R.style.TextAppearance_Large);
        name.setTextColor(Color.WHITE);
        name.setPadding(5, 5, 0, 0);
        // A null entry is drawn as the ". ." row with the folder icon.
        if (this.fileBrowser.files.get(position) == null) {
            // Icon ids of zero or below count as unset and leave the icon empty.
            if (this.fileBrowser.folderIcon > 0) {
                icon.setImageResource(this.fileBrowser.folderIcon);
            }

            name.setText(". .");
        } else if (((File) this.fileBrowser.files.get(position)).isDirectory()) {
            if (this.fileBrowser.folderIcon > 0) {
                icon.setImageResource(this.fileBrowser.folderIcon);
            }

            name.setText(((File) this.fileBrowser.files.get(position)).getName());
        } else {
            name.setText(((File) this.fileBrowser.files.get(position)).getName());
            // 按文件扩展名查找图标
            String fileName = ((File) this.fileBrowser.files.get(position)).getName();
            // The extension is the text after the last dot, e.g. "a.tar.xml" gives "xml"; a name
            // with no dot, or one ending in a dot, looks up the empty string.
            int dotIndex = fileName.lastIndexOf(".");
            String extension;
            if (dotIndex >= 0) {
                extension = fileName.substring(dotIndex + 1);
            } else {
                extension = "";
            }
            Integer iconId = (Integer) this.fileBrowser.extensionIcons.get(extension);
            // A missing or non-positive mapping for the extension falls back to fileIcon, and if
            // that is unset too the icon stays blank.
            if (iconId != null && iconId > 0) {
                icon.setImageResource(iconId);
            } else if (this.fileBrowser.fileIcon > 0) {
                icon.setImageResource(this.fileBrowser.fileIcon);
            }
        }

        name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        name.setTextSize(15.0F);
        itemLayout.addView(icon);
        itemLayout.addView(name);
        return itemLayout;
    }
}
