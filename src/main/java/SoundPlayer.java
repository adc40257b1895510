/*
 * Wraps one media Player at a time: loadSound closes any previous player and builds a new one from
 * a JAR resource, as MIDI for type 1 and WAV otherwise; startPlayback then sets looping and starts
 * it unless muted, and stopPlayback stops it according to type.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class SoundPlayer implements PlayerListener
{
	Player player;
	InputStream stream;
	public SoundPlayer()
	{
		player = null;
	}

	public final void loadSound(String filename, int type)
	{
		try
		{
			if(player != null)
			{
				player.stop();
				player.close();
				player = null;
			}
			stream = getClass().getResourceAsStream("/" + filename);
			if (type == 1)
				player = Manager.createPlayer(stream, "audio/midi");
			else
				player = Manager.createPlayer(stream, "audio/x-wav");
		}
		catch(Exception e)
		{
			System.out.println("midi init fail");
		}
	}
	public final void startPlayback(boolean repeat)
	{
		try
		{
			player.setLoopCount(repeat ? -1 : 1);
			if(repeat)
				player.prefetch();
			if(!GameScreen.muted)
				player.start();
		}
		catch(Exception e)
		{
			System.out.println("midi play fail");
			e.printStackTrace();
		}
	}
	public final void stopPlayback(int type)
	{
		if(player == null)
			return;
		try
		{
			if(type == 1)
				player.stop();
			else if(type == 2)
			{
				// Type 2 polls every 20 ms until the player leaves STARTED, letting the sound
				// finish, and blocks the caller meanwhile.
				while(player.getState() == Player.STARTED)
				{
					Thread.sleep(20L);
				}
				player.stop();
			} else
			{
				player.stop();
			}
			// A stopped prefetched player is deallocated to free its resources but not closed.
			if(player.getState() == Player.PREFETCHED)
				player.deallocate();
		}
		catch(Exception e)
		{
			System.out.println("midi stop fail");
			e.printStackTrace();
		}
	}

	public final void playerUpdate(Player source, String event, Object eventData) {
	}
}
