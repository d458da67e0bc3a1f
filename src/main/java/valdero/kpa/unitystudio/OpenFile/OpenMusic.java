/*
 * Plays an audio file in a dialog with a play/stop button, a seek bar and a cancel button. One
 * MediaPlayer is created per open call and shared by all the listeners. The play listener prepares
 * and starts it and, on the first start, launches a thread that wakes each second and, while
 * playing, posts to a Handler that moves the seek bar. Dismissing the dialog sets closed and
 * releases the player under the player's lock, the same lock the thread holds while checking it,
 * so the thread stops without touching a released player.
 */
package valdero.kpa.unitystudio.OpenFile;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import valdero.kpa.unitystudio.ValdeRoUtils;
import valdero.kpa.unitystudio.R;
import valdero.kpa.unitystudio.ResFileActivity;

import java.io.IOException;

public class OpenMusic extends openfile
{

	public OpenMusic(ResFileActivity res)
	{
		super(res);
	}

	/**
	 * Set when the dialog closes and the player is released: the polling thread ends, and neither
	 * it nor a late progress message touches the player again.
	 */
	volatile boolean closed;

	@Override
	public void open(String path) throws Exception
	{
		MediaPlayer player=new MediaPlayer();
		// Only the data source is set here; preparation waits until play is pressed.
		player.setDataSource(path);
		View view=ValdeRoUtils.getlayout(R.layout.openfile_music, res);
		Button replace_button=view.findViewById(R.id.music_replace);
		replace_button.setEnabled(false);
		replace_button.setOnClickListener(new ReplaceClickListener());
		Button cancel_button=view.findViewById(R.id.music_cancel);
		cancel_button.setOnClickListener(new CancelClickListener(player));
		SeekBar seekbar=view.findViewById(R.id.music_progress);
		seekbar.setOnSeekBarChangeListener(new SeekListener(player));
		Button play_button=view.findViewById(R.id.music_play);
		play_button.setOnClickListener(new PlayClickListener(player,play_button,seekbar));
		AlertDialog.Builder builder = new AlertDialog.Builder(res);
		builder.setIcon(R.drawable.ic_music);
		builder.setTitle("编辑");
		// Closing the dialog by any route stops playback and releases the player, so neither
		// outlives the dialog.
		builder.setOnDismissListener(new DismissListener(player));
		builder.setView(view);
		
		builder.setNegativeButton("取消", null);
		
		builder.show();
	}
	class DismissListener implements DialogInterface.OnDismissListener{
		private final MediaPlayer player;

		DismissListener(MediaPlayer player)
		{
			this.player=player;
		}
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// Holding the player's lock keeps the polling thread from calling isPlaying between
			// release and its own closed check.
			synchronized (player)
			{
				closed = true;
				if (player.isPlaying()) 
					player.stop();
				player.release();
			}
		}
		
	}
	class ReplaceClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view)
		{
		}
	}
	class CancelClickListener implements View.OnClickListener{
		private final MediaPlayer player;

		CancelClickListener(MediaPlayer player)
		{
			this.player=player;
		}
		@Override
		public void onClick(View view)
		{
			// Only stops playback; it neither closes the dialog nor releases the player, which the
			// dismiss listener does.
			if (player.isPlaying()) 
				player.stop();
		}
	}
	class SeekListener implements SeekBar.OnSeekBarChangeListener{

		private final MediaPlayer player;

		SeekListener(MediaPlayer player)
		{
			this.player = player;
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// Pausing while the thumb is dragged also stops poll updates from moving it, since the
			// thread posts only while the player is playing.
			player.pause();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// Progress is in milliseconds because the bar's max was set to the duration, so
			// dropping the thumb at 30000 on a 60000 max seeks to the middle before resuming.
			player.seekTo(seekBar.getProgress());
			player.start();
		}
	}
	class PlayClickListener implements View.OnClickListener{
		class ProgressHandler extends Handler{

			private final SeekBar seekbar;
			private final MediaPlayer player;

			ProgressHandler(SeekBar seekbar, MediaPlayer player)
			{
				this.seekbar=seekbar;
				this.player=player;
			}
			@Override
			public void handleMessage(Message msg)
			{
				// A message can still be handled after dismissal has released the player, so
				// closed is checked again here on the UI thread.
				if (!closed)
					seekbar.setProgress(player.getCurrentPosition());
			}
			
		}
		class ProgressRunnable implements Runnable{
			private final MediaPlayer player;
			private final Handler handler;

			ProgressRunnable(MediaPlayer player, Handler handler)
			{
				this.player=player;
				this.handler=handler;
			}
			@Override
			public void run()
			{
				while (!closed)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{}
					synchronized (player)
					{
						if (!closed && player.isPlaying())
						{
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		}
		class PreparedListener implements MediaPlayer.OnPreparedListener{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
			}
			
		}
		private final MediaPlayer player;
		private final Button play_button;
		private final SeekBar seekbar;
		// one polling thread for the dialog, however often play is pressed
		private boolean polling;

		PlayClickListener(MediaPlayer player, Button play_button, SeekBar seekbar)
		{
			this.player=player;
			this.play_button=play_button;
			this.seekbar=seekbar;
		}
		@Override
		public void onClick(View view)
		{
			// A press while playing stops the player rather than pausing it, so the next press
			// must prepare it again.
			if (player.isPlaying())
			{
				player.stop();
				play_button.setText("播放");
			}
			else
			{
				try
				{
					// After the seek listener pauses, prepare throws IllegalStateException; it is
					// ignored so start simply resumes. An IOException shows the error and leaves
					// playback off.
					player.prepare();
				}
				catch (IllegalStateException e)
				{}
				catch (IOException e)
				{
					ValdeRoUtils.SimpleDialog(res, e.toString());
					return;
				}
				player.start();
				play_button.setText("||");
				// getDuration is in milliseconds, matching the units of getCurrentPosition and
				// seekTo used with this bar.
				seekbar.setMax(player.getDuration());
				player.setOnPreparedListener(new PreparedListener());
				if (!polling)
				{
					polling = true;
					Handler handler=new ProgressHandler(seekbar, player);
					new Thread(new ProgressRunnable(player, handler)).start();
				}
			}
		}
		
	}
}
