/*
 * Shows a titled list dialog at once and passes the tapped row's index to the caller's
 * OnAlertSelectId; the dialog is returned so the caller can dismiss it.
 */
package com.ixvevio.baike.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

// 列表选择对话框，选中项的序号交给 OnAlertSelectId
public class MMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, String exit, final OnAlertSelectId alertDo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDo.onClick(which);
					}
				});
		if (exit != null) {
			// A null exit text adds no button; with a label, the button has no listener of its own
			// and just closes the dialog.
			builder.setNegativeButton(exit, null);
		}
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
