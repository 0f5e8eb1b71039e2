package com.lornevan.superprofile.file;

/**
 * 文件路径回调函数处理接口，实现其方法完成对文件路径的处理操作
 */
public interface PathCallback {
    /**
     * 处理选定的文件路径
     * 
     * @param path
     *            文件路径
     */
    void onPathPicked(String path);

    /**
     * 处理清除的文件路径
     * 
     * @param path
     *            文件路径
     */
    void onPathCleared(String path);
}
