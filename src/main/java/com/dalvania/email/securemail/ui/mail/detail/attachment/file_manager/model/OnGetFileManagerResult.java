/*
 * Callback that receives a folder listing together with the path to show for it.
 */
package com.dalvania.email.securemail.ui.mail.detail.attachment.file_manager.model;

import java.util.ArrayList;

public interface OnGetFileManagerResult {
  void onSuccess(ArrayList<FileItem> list, String currPath);
}
