/*
 * Plays a bundled audio track with a seek bar, elapsed and total time labels, and a score upload
 * step. onCreate starts a dedicated HandlerThread and hands it to backgroundThread so BaseActivity
 * quits it on destroy. It then posts a load message to the playback handler, whose messages are
 * dispatched on that thread's looper. Seek bar values run from 0 to 1000 and are mapped to
 * milliseconds through duration, and while a seek is in progress the progress refresh is
 * suspended. The listener and handler classes receive this activity and call back into its
 * package-private methods.
 */
package com.yy.android.oralpractice.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.entity.LoginInfoResponse;
import com.yy.android.oralpractice.ui.widget.OnScoreSelectedListener;
import com.yy.android.oralpractice.ui.widget.PlaySeekBar;
import com.yy.android.oralpractice.ui.widget.UploadScoreDialog;
import com.yy.android.oralpractice.util.MusicPlayer;
import com.yy.android.oralpractice.util.MusicPlayerCallback;

import java.util.Formatter;
import java.util.Locale;

public class ListenTestActivity extends BaseActivity {

	ListenTestProgressHandler progressHandler;
	ListenTestHandler playbackHandler = null;
	private HandlerThread playbackThread;

	private StringBuilder formatBuilder;
	private Formatter formatter;
	private TextView totalTimeView;
	TextView currentTimeView;
	private PlaySeekBar seekBar;
	private ListenTestSubmitTask submitTask;

	/**
	 * Message codes for the playback handler: msgLoad is sent once from onCreate, and msgProgress
	 * is re-sent by syncPlayState.
	 */
	private final int msgLoad = 1;
	private final int msgProgress = 4;

	MusicPlayer player;

	LoginInfoResponse submitResponse;

	String answer;

	long duration;

	boolean seeking;
	private SeekBar.OnSeekBarChangeListener seekListener = new ListenTestSeekListener(
			this);
	private final int stateIdle = 0;
	private final int stateStart = 1;
	/**
	 * Target position in milliseconds, set by seekTo. A value of -1 means no seek has been
	 * requested yet, and scheduleProgress posts nothing until that changes.
	 */
	long seekPosition = -1;

	private View.OnClickListener clickListener = new ListenTestClickListener(this);

	String statusText;
	private MusicPlayerCallback playerListener = new ListenTestPlayerCallback(
			this);

	UploadScoreDialog scoreDialog;
	private OnScoreSelectedListener scoreSelectedListener = new ListenTestChoiceListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_test);
		initViews();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		playbackThread = new HandlerThread("playback thread");
		playbackThread.start();
		backgroundThread = playbackThread;
		playbackHandler = new ListenTestHandler(this, this,
				playbackThread.getLooper());
		progressHandler = new ListenTestProgressHandler(this, this);
		playbackHandler.sendEmptyMessage(msgLoad);
		scoreDialog = new UploadScoreDialog(this);
		scoreDialog.setOnScoreSelectedListener(scoreSelectedListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressHandler.removeCallbacksAndMessages(null);
		// Queued messages on both handlers are dropped first so none is handled after destroy; the
		// release itself then runs on a new thread.
		playbackHandler.removeCallbacksAndMessages(null);
		new Thread(new ListenTestReleaseRunnable(this)).start();
	}

	private void initViews() {
		seekBar = (PlaySeekBar) findViewById(R.id.mediacontroller_progress);
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(seekListener);
			// A max of 1000 gives the per-mille scale that seekTo and updateProgress convert
			// against.
			seekBar.setMax(1000);
		}
		seekBar.setPlayThumb();
		seekBar.setOnThumbClickListener(new ListenTestReplayListener(this));
		totalTimeView = (TextView) findViewById(R.id.time);
		currentTimeView = (TextView) findViewById(R.id.time_current);
	}

	final void onSeekStart() {
	}

	/**
	 * Clamps position into 0..max and converts it to milliseconds, e.g. duration 200000 ms with
	 * position 250 gives seekPosition 50000. The bar is moved here only for programmatic seeks,
	 * because a user drag has already moved it.
	 */
	void seekTo(int position, boolean fromUser) {
		if (position < 0) {
			position = 0;
		}
		if (position > seekBar.getMax()) {
			position = seekBar.getMax();
		}
		if (!fromUser) {
			seekBar.setProgress(position);
		}
		seeking = true;
		// The multiplication is done in long because duration is a long, so a large duration times
		// 1000 can't overflow int.
		seekPosition = duration * position / 1000;
	}

	/**
	 * Posts message 0 to the progress handler one second later, but only once a seek target
	 * exists.
	 */
	final void scheduleProgress() {
		if (seekPosition >= 0) {
			Message msg = progressHandler.obtainMessage(0);
			progressHandler.sendCountedDelayed(msg, 1000); // 延迟一秒发送msg
		}
	}

	/**
	 * Does nothing until the player is prepared. After that it replaces any queued progress
	 * message with one immediate message, then refreshes the play or pause thumb.
	 */
	final void syncPlayState() {
		if (player.isPrepared()) {
			playbackHandler.removeMessages(msgProgress);
			playbackHandler.sendEmptyMessage(msgProgress);
			updatePlayThumb();
		}
	}

	final void updatePlayThumb() {
		if (player.isPlaying()) {
			seekBar.setPauseThumb();
		} else {
			seekBar.setPlayThumb();
		}
	}

	final void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	final void openAudio() {
		player = new MusicPlayer();
		player.setCallback(playerListener);

		// The outcome is broadcast as an intent action instead of being returned, so it reaches
		// any receiver registered for these actions.
		boolean loaded = player.load(this, R.raw.listen);// 加载音频LIsten
		if (!loaded) {
			Intent open = new Intent("open_file_failed_action");
			sendBroadcast(open);
		} else {
			Intent open = new Intent("open_file_success_action");
			sendBroadcast(open);
		}
	}

	/**
	 * While seeking, returns 0 and leaves the views untouched. Otherwise, for example, position
	 * 30000 of 120000 ms sets progress 250 and shows 00:30 and 02:00.
	 */
	final int updateProgress() {
		int position = 0;
		if (!seeking) {
			position = player.getCurrentPosition();
			// This local shadows the field of the same name and holds the player's own value in
			// milliseconds.
			int duration = player.getDuration();
			if (seekBar != null) {
				if (duration > 0) {
					// 1000L forces long arithmetic so position times 1000 can't overflow int.
					long pos = 1000L * position / duration;
					seekBar.setProgress((int) pos);
					if (totalTimeView != null)
						totalTimeView.setText(formatTime(duration));
					if (currentTimeView != null)
						currentTimeView.setText(formatTime(position));
				} else {
					seekBar.setProgress(0);
					seekBar.setSecondaryProgress(0);
					if (currentTimeView != null)
						currentTimeView.setText(formatTime(0));
				}
			}
		}
		return position;
	}

	/**
	 * For example, 3725000 ms is 3725 s and prints 1:02:05, while 125000 ms prints 02:05.
	 * formatBuilder is emptied first because formatter appends into it.
	 */
	String formatTime(int position) {
		int totalSeconds = position / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : formatter
				.format("%02d:%02d", minutes, seconds).toString();
	}

	final void submitScore() {
		// The blocking dialog cannot be cancelled by the user; submitTask keeps a reference to the
		// running task.
		showBlockingWaiting();
		submitTask = new ListenTestSubmitTask(this);
		submitTask.execute();
	}

}
