package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Sound effects /sound<n>.wav and music tracks /music<n>.wav over MMAPI players. Where there is
 * no sound device the players fail quietly.
 */
public class Audio
{
	private Player[] sounds = new Player[7];
	private Player music;
	private int track;

	private Player load(String name)
	{
		try
		{
			InputStream in = getClass().getResourceAsStream(name);
			// prefetch readies the player ahead of start. Any failure, including a missing
			// resource, gives null.
			Player player = Manager.createPlayer(in, "audio/x-wav");
			player.prefetch();
			return player;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void start(Player player)
	{
		try
		{
			player.start();
		}
		catch (Exception e)
		{
		}
	}

	public void playSound(int n)
	{
		// Sound effects also obey the music switch. n must be 0 to 6.
		if (!Game.musicEnabled || n < 0 || n >= this.sounds.length)
		{
			return;
		}
		// Loaded on first use and then kept. A failed load stays null and is tried again on the
		// next call.
		if (this.sounds[n] == null)
		{
			this.sounds[n] = load("/sound" + n + ".wav");
		}
		if (this.sounds[n] != null)
		{
			start(this.sounds[n]);
		}
	}

	public void playMusic()
	{
		Game.musicEnabled = true;
		resume();
	}

	public void stopMusic()
	{
		Game.musicEnabled = false;
		pause();
	}

	/**
	 * Makes n the current track and starts it if music is on.
	 */
	public void play(int n)
	{
		// If the same track is already loaded it is not reloaded, only resumed.
		if (n != this.track || this.music == null)
		{
			if (this.music != null)
			{
				try
				{
					// The old player is closed before the next one loads, so only one music player
					// is held at a time.
					this.music.close();
				}
				catch (Exception e)
				{
				}
			}
			this.track = n;
			this.music = load("/music" + n + ".wav");
		}
		resume();
	}

	public void pause()
	{
		if (this.music != null)
		{
			try
			{
				this.music.stop();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void resume()
	{
		if (Game.musicEnabled && this.music != null)
		{
			start(this.music);
		}
	}

	/**
	 * Restarts the current track once it has played to its end (GameScreen calls this on a timer).
	 */
	public void refresh()
	{
		// Any state other than STARTED gets a start call while music is on.
		if (Game.musicEnabled && this.music != null && this.music.getState() != Player.STARTED)
		{
			start(this.music);
		}
	}
}
