/*
 * Loads the user's grab state in the background and updates the main activity's dialogs on the UI
 * thread. The fetch uses the stored phone, the stored yyuid and an exchanged ticket. It writes the
 * result into the activity's grabInfo as well as returning it. The UI step compares the response
 * code with the activity's scratchMode and redraws only when the code changed. The activity's
 * loaded flag is cleared at the end of every path.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.AsyncTask;

import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.oralpractice.protocol.AppProtocol;
import com.yy.android.oralpractice.protocol.entity.GrabInfoResponse;
import com.yy.android.oralpractice.util.HiidoReporter;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;

class GrabInfoTask extends AsyncTask<Integer, Void, GrabInfoResponse> {

	final MainActivity mainActivity;

	GrabInfoTask(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	@Override
	protected GrabInfoResponse doInBackground(Integer... integers) {
		return fetchGrabInfo(integers);
	}

	@Override
	protected void onPostExecute(GrabInfoResponse grabInfoResponse) {
		applyGrabInfo(grabInfoResponse);
	}

	protected GrabInfoResponse fetchGrabInfo(Integer... integers) {
		try {
			String phone = UserPrefs.getPhone(mainActivity);
			long yyuid = UserPrefs.getYyuid(mainActivity);
			String ticket = TicketUtils.exchangeTicket(yyuid, "YOUR_APP_ID");
			// The field is written from the worker thread; on any failure it is reset to null so a
			// previous response does not linger.
			mainActivity.grabInfo = AppProtocol.getInstance().getGrabInfo(yyuid, phone, ticket);
		} catch (Exception e) {
			mainActivity.grabInfo = null;
		}
		return mainActivity.grabInfo;
	}

	protected void applyGrabInfo(GrabInfoResponse grabInfoResponse) {
		super.onPostExecute(grabInfoResponse);
		if (grabInfoResponse != null) {
			// An unchanged code means the dialogs already match, so only the loading flag is
			// cleared and nothing is shown or dismissed.
			if (grabInfoResponse.code == mainActivity.scratchMode) {
				mainActivity.loaded = false;
				return;
			}
			mainActivity.scratchMode = grabInfoResponse.code;
			// The scratch dialog stays open only when the new code is -2; an open sorry dialog is
			// dismissed on every changed code before any new dialog is shown.
			if(mainActivity.scratchMode!=-2
					&&mainActivity.scratchDialog!=null) {
				mainActivity.scratchDialog.dismiss();
			}
			if(mainActivity.sorryDialog !=null) {
				mainActivity.sorryDialog.dismiss();
			}
			// Codes other than -4 and 0 only update scratchMode and dismiss dialogs.
			switch (grabInfoResponse.code){
				case -4:
					mainActivity.showSorryDialog();
					break;
				case 0:
					DebugLogger.debug("MainActivity","scratch the code 0 ");
					if (grabInfoResponse.grabUser!=null){
						DebugLogger.debug("MainActivity","have grabUser");
						// prize types 1 and 11 are reported as 1 and 2
						int type = 0;

						int prizeType =grabInfoResponse.grabUser.tname;
						if (prizeType == 1) {
							type = 1;

						} else if (prizeType == 11) {
							type = 2;

						}

						// Other prize types skip the report but still show the dialog with the raw
						// value; e.g. tname 5 leaves type 0, so only showScratchDialog(5) runs.
						if (type != 0) {
							HiidoReporter.reportGrabNo(type, mainActivity.getOralApp().getYyuid(), UserPrefs.getPhone(mainActivity.getApplicationContext()));
						}
						mainActivity.showScratchDialog(prizeType);
					}
					break;
			}
		} else {
			mainActivity.showToast("网络不稳定，麻烦请重试！");
		}
		// Reached on both a changed code and a null response, so the loading flag is cleared
		// whenever the task completes.
		mainActivity.loaded = false;
	}

}
