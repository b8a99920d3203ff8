package evsazo.utils;

import com.jgoodies.looks.plastic.theme.ExperienceBlue;

/**
 * The application's Plastic theme, based on JGoodies' ExperienceBlue.
 */
public class ExperienceNoon extends ExperienceBlue
{
	
	public String getName()
	{
		return "Experience Noon";
	}
	
}
