/*
 * Static helpers for a MIDlet: device and SIM property lookups, launch-type and network checks,
 * locale-based settings files, birthday entries in the phone calendar, and image processing. The
 * image helpers use three pixel paths. DirectGraphics handles tiles and nearest-neighbour scaling,
 * getRGB/createRGBImage handles per-row alpha fades, and AMMS media processors re-encode to JPEG
 * for flipping, scaling and monochrome. The reflected icons combine them: the AMMS scale, then the
 * AMMS flip drawn below it, then an alpha fade down the reflection. The only shared state is the
 * lazily built tile background cached in a static field.
 */
package com.sonyericsson.kx;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.ImageFormatControl;
import javax.microedition.amms.control.imageeffect.ImageEffectControl;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

public class Utility {

	/**
	 * Treats ctime as whole seconds since the epoch and multiplies by 1000 for Date's
	 * milliseconds; non-numeric text throws NumberFormatException to the caller.
	 */
	public static Calendar getTime(String ctime)
	{
		Calendar time =  Calendar.getInstance(); 
		time.setTime(new Date(Long.parseLong(ctime)*1000) );
		
		return time;
	} 
	
	/**
	 * Built on the first getImage call and then reused by every later call; a failure while
	 * building it is swallowed.
	 */
	private static Image background=null;
	/**
	 * Builds a fresh 70x90 tile on each call: the icon is scaled to 53x53 by the DirectGraphics
	 * scaler and placed at (8,7), then the cached background is painted over it so its artwork
	 * frames the icon. Any exception, including one from a background that never finished
	 * building, makes the method return null.
	 */
	public static Image getImage(Image icon)
	{
		if(background==null)
		try
		{
			background=DirectUtils.createImage(70,90,0xFFFFFF);
			Image img=Image.createImage("/iconback.png");
			background.getGraphics().drawImage(img, 0, 0, 0);
		}
		catch (Exception e)
		{
			
		}
		try
		{
			Image img=DirectUtils.createImage(70,90,0xFFFFFF);
			img.getGraphics().drawImage(scaleImage(icon,53,53), 8,7 , 0);
			img.getGraphics().drawImage(background, 0,0 , 0);
			return img;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Nearest-neighbour scaler using integer error accumulators instead of floating point; returns
	 * the same object when the size already matches and null if pixel access fails.
	 */
	public static Image scaleImage(Image original, int newWidth, int newHeight)
	{
		int				width  = original.getWidth();
		int				height = original.getHeight();
		
		if (height==newHeight&&width==newWidth){
			return original;
		}
		
		int[] rawInput = new int[height * width];
		DirectGraphics dg = null;
		try
		{
			if (original.isMutable())
			{
				dg = DirectUtils.getDirectGraphics(original.getGraphics());
			}
			else
			{
				// pixels can only be read through the graphics of a mutable image
				Image tmp = DirectUtils.createImage(width, height, 0);
				tmp.getGraphics().drawImage(original, 0, 0, 0);
				dg = DirectUtils.getDirectGraphics(tmp.getGraphics());
			}
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
			return null;
		}
		// Pixels come out as ARGB ints in row-major order, width values per row, so inOffset
		// indexes rawInput as y*width+x.
		dg.getPixels(rawInput, 0, width, 0, 0, width, height, DirectGraphics.TYPE_INT_8888_ARGB);
	    
		int[] rawOutput = new int[newWidth * newHeight];
		
		// YD compensates for the x loop by subtracting the width back out
		int YD =  (height / newHeight 	) * width - width;
		// Across one output row the x loop advances inOffset by newWidth*XD plus XR carries, which
		// is exactly width; e.g. 100 to 53 gives XD=1, XR=47 and 53+47=100.
		int YR = 	height	% newHeight;
		int XD = 	width	/ newWidth;
		int XR =	width	% newWidth;
			
		int outOffset = 0;
		int inOffset = 0;              	
		
		// Vertical stepping mirrors the horizontal one: each output row skips height/newHeight
		// source rows, plus one more each time YE overflows newHeight. For 100 to 53 rows, YD is 0
		// and YR is 47, so 47 of the 53 rows take an extra step.
		for (int y = newHeight, YE = 0; y > 0; y--)
		{
			for (int x = newWidth, XE = 0; x > 0; x--)
			{
				rawOutput[outOffset++] = rawInput[inOffset];
				inOffset += XD;
				XE += XR;
		      
				if (XE >= newWidth)
			    {
					XE -= newWidth;
					inOffset++;
			    }
			}
				inOffset += YD;
				YE += YR;
		      
				if (YE >= newHeight)
			    {
					YE -= newHeight;
					inOffset += width;
			    }
		}
		
		Image img=DirectUtils.createImage(newWidth, newHeight, 0);
		dg = DirectUtils.getDirectGraphics(img.getGraphics());
		// The true flag keeps the per-pixel alpha read from the source rather than painting opaque
		// pixels.
		dg.drawPixels(rawOutput, true, 0, newWidth, 0, 0, newWidth, newHeight, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	    rawOutput=null;
	    rawInput=null;
		return img;

	}
	
	public static boolean isAppAutoStart()
	{
		
		// Only connections with pending input are listed, so a non-empty array means the push
		// registry woke the MIDlet rather than the user.
		String[] conns=PushRegistry.listConnections(true);
		if(conns!=null&&conns.length>0)
		{
			System.out.println("Auto app Start!"+conns[0]);
			return true;
		}
		System.out.println("Manual app Start!");
		return false;
	}

	public static String getMobileID()
	{
		// Returns an empty string rather than null when the property is absent, so callers can
		// concatenate it directly.
		String value=System.getProperty("com.sonyericsson.sim.subscribernumber");
		if(value == null)
		{
			return "";
		}
		else
		{
			return value;
		}
		
	}

    public static String getVersion(MIDlet midlet)
    {
    	return midlet.getAppProperty("MIDlet-Version");
    }

    public static String getType(boolean bHomeScreen)
    {
    	if(bHomeScreen) return "HSapp";
    	return "MAINapp";
    }

    public static String getJavaPlatform()
    {
    	String value=System.getProperty("com.sonyericsson.java.platform");
		if(value == null)
		{
			// Fixed fallback when the platform property is absent.
			return "JP-8.4.2";
		}
		else
		{
			return value;
		}
    }
    /**
     * Keeps the text before the first slash, e.g. "ABC/1.0" gives "ABC"; a missing property, no
     * slash, or a slash at index 0 all return the fixed fallback name.
     */
    public static String getModel()
    {
    	String value=System.getProperty("microedition.platform");
		if(value == null)
		{
			return "Norika";
		}
		else
		{
			int nPos=value.indexOf("/");
			if(nPos>0)
				return value.substring(0, nPos);
			else
				return "Norika"; 
		}
    }
    public static String getOpt(MIDlet midlet)
    {
		return midlet.getAppProperty("KX-Opt");
    }
	
    public static boolean isFlightMode()
   	{
    	// A missing radio-access property is taken to mean no network radio is active.
    	if(System.getProperty("com.sonyericsson.net.rat")==null) return true;
   		return false;
   		
   	}
	/**
	 * Roaming means the current and home network codes differ; an unknown current code counts as
	 * not roaming, while a known current code with an unknown home code counts as roaming.
	 */
	public static boolean isMobileRoaming()
   	{
		String cmcc = System.getProperty("com.sonyericsson.net.cmcc");
		String mcc = System.getProperty("com.sonyericsson.net.mcc");
		if (mcc == null) return false;
		if (mcc.equals(cmcc))
		{
		   return false;
		}
		return true;
   	}
	
    
    /**
     * nWidth is used by blendIcon as the row length, so it must equal the image's real width or
     * the fade bands fall on the wrong pixels; any failure returns null.
     */
    public static Image scaleSNSTransIcon(Image in, int nWidth, int nFlipHeight)
    {
    	Image out = null;
    try {
    
        int[] rawInt = new int[in.getWidth() *in.getHeight()];
        in.getRGB(rawInt, 0, in.getWidth(), 0, 0, in.getWidth(), in.getHeight());
    	
        blendIcon(rawInt, nWidth, nFlipHeight);
        out = Image.createRGBImage(rawInt, in.getWidth(), in.getHeight(), true);
    }
    catch (Exception e) {
        out = null;
        e.printStackTrace();
    	
    } 
	
    	
    	return out;
    }
    
    /**
     * Fixed 32x45 variant: the 32x32 scaled image sits at the top and its flipped copy starts at
     * y=34, so only 11 rows of the reflection fit on the canvas.
     */
    public static Image scaleSNSIconA(Image in)
    {
    	Image out = null;
    	
    	try {
    		out = Image.createImage(32, 45);
    		Image temp = scaleImage(in, 32, 32, false);
    		out.getGraphics().drawImage(temp, 0, 0, 0);
    		temp = flipImage(temp);
    		out.getGraphics().drawImage(temp, 0, 34, 0);
    	} catch (Exception e) {
    		out = null;
    		e.printStackTrace();
    	}
    	
    	return out;
    }
 
    public static Image scaleSNSIconA(Image in, int nWidth, int nFlipHeight)
    {
    	Image out = null;
    	
    	try {
    		// The reflection starts at nWidth+1 and is clipped to nFlipHeight rows.
    		out = Image.createImage(nWidth, nWidth + 1 + nFlipHeight);
    		// Aspect ratio is not kept, so the top block is always a square nWidth by nWidth.
    		Image temp = scaleImage(in, nWidth, nWidth, false);
    		out.getGraphics().drawImage(temp, 0, 0, 0);
    		temp = flipImage(temp);
    		out.getGraphics().drawImage(temp, 0, nWidth + 1, 0);
    	} catch (Exception e) {
    		out = null;
    		e.printStackTrace();
    	}
    	
    	return out;
    }
    
    /**
     * Rewrites each pixel's alpha in place, keeping its RGB. Rows up to nWidth+1 keep alpha 100 of
     * 255, and each row after that drops by 100/nFlipHeight, e.g. nFlipHeight 12 gives a step of
     * 8. A zero nFlipHeight throws only once such a row is reached.
     */
    public static void blendIcon(int[] raw, int nWidth, int nFlipHeight) {
    	int len = raw.length;
    	int nHeight = len / nWidth;
    	int nStart = 0;
    	int alphaValue = 0x64000000;
        for (int i = 0; i < nHeight; i++) {
        	nStart = i * nWidth;
        	if (i > nWidth + 1)
        	{
        		alphaValue -= ((100 / nFlipHeight) << 24);
        	}
        	for (int j = 0; j < nWidth; j++)
        	{
                // Masking off the old alpha byte first lets plain addition place alphaValue in the
                // top byte without carries into RGB.
                int color = raw[nStart + j] & 0xFFFFFF;
            	color = color + alphaValue;
            	raw[nStart + j] = color;
        	}
        }
	}
	
	public static Image makeMonoImage(Image in)
    {
    	Image out = null;
    	if (in == null) {
    		System.out.println("null input image");
    		return null;
    	}
    	
    	try {
    		MediaProcessor processor = GlobalManager.createMediaProcessor("image/raw");
            processor.setInput(in);
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            processor.setOutput(os);
            
            ImageEffectControl imageEffect = (ImageEffectControl)processor.getControl("javax.microedition.amms.control.imageeffect.ImageEffectControl");
            
            // If the effect control is missing, the setEnabled call below throws, and the method
            // returns null.
            if (imageEffect != null)
            {
            	imageEffect.setPreset("monochrome");
            }            
            imageEffect.setEnabled(true);
            
            ImageFormatControl format = (ImageFormatControl)processor.getControl("javax.microedition.amms.control.ImageFormatControl");
                      
            format.setFormat("image/jpeg");
            format.setParameter("quality", 75);
            
            processor.complete();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(os.toByteArray());
            
            out = Image.createImage(bais);
            
    	}
    	
    	catch(Exception e) {
    		e.printStackTrace();
    		return null;
    	} 
    	
    	return out;
    }
    
    /**
     * Treats everything below the top square as the reflection, so the fade length is height minus
     * width.
     */
    public static Image blendImage(Image image)
    {
    	try
    	{
	        int[] rawInt = new int[image.getWidth() *image.getHeight()];
	        image.getRGB(rawInt, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
	
	        blendIcon(rawInt, image.getWidth(), image.getHeight()-image.getWidth());
	        
	        Image out = Image.createRGBImage(rawInt, image.getWidth(), image.getHeight(), true);
	        rawInt=null;
	        return out;
    	}
    	catch (Exception e)
    	{
    		
    	}
        return null;

    }

    /**
     * Fades the rows below the top square. Rows above nWidth stay opaque unless blurAll is set, in
     * which case they keep alpha 170. From row nWidth, alpha restarts at 170 and each later row
     * loses 170/(nHeight-nWidth-1). E.g. 32x45 gives a step of 14, so row 44 ends at alpha 2. Any
     * exception returns null.
     */
    public static Image blurImage(Image image,boolean blurAll)
    {
    	try
    	{
    		int nWidth=image.getWidth();
    		int nHeight=image.getHeight();
	        int[] rawInt = new int[nWidth*nHeight];
	        image.getRGB(rawInt, 0,nWidth, 0, 0,nWidth,nHeight);
	        int nStart = 0;
	    	int alphaValue = 0xaa000000;
	        for (int i = 0; i < nHeight; i++) {
	        	nStart = i * nWidth;
	        	if(i<nWidth&&!blurAll){
	        		alphaValue=0xFF000000;
	        	}
	        	else{
	        	if(i==nWidth) alphaValue = 0xaa000000;
	        	if (i > nWidth)
	        	{
	        		alphaValue -= (((170 / (nHeight-nWidth - 1)) )<< 24);
	        	}
	        	}
	        	for (int j = 0; j < nWidth; j++)
	        	{
	                int color = rawInt[nStart + j] & 0xFFFFFF;
	            	// OR is enough here because the old alpha byte was masked to zero on the line
	            	// before.
	            	color = color|alphaValue;
	            	rawInt[nStart + j] = color;
	        	}
	        }
	        Image out = Image.createRGBImage(rawInt,nWidth, nHeight, true);
	        rawInt=null;
	        return out;
    	}
    	catch (Exception e)
    	{
    		
    	}
        return null;

    }
    
    /**
     * Alpha is 0 for pixels exactly equal to maskColor, 255 for dontmaskColor, otherwise
     * alphaValue when positive and 0 when not; only the low 8 bits of the chosen alpha survive the
     * shift into the top byte.
     */
    public static void blend(int[] raw, int alphaValue, int maskColor, int dontmaskColor) {
        int len = raw.length;
        for (int i = 0; i < len; i++) {
        	int a = 0;
            int color = raw[i] & 0xFFFFFF;
            if (maskColor == color) {
                a = 0; 
            } else {
                if (dontmaskColor == color) {
                    a = 255; 
                } else {
                    if (alphaValue > 0)
                        a = alphaValue; 
                }
            }
            a = (a << 24);
            color = color +  a;
            raw[i] = color;
        }
    }
    
    public static void blend(int[] raw, int alphaValue) {
    	// Passing -1 disables both special colours, since a pixel masked to 24 bits can never
    	// equal -1.
    	blend(raw, alphaValue, -1, -1);
    }
    
    /**
     * Mirrors vertically by giving AMMS a source rectangle that starts at the bottom edge with a
     * negative height. The result is re-encoded as JPEG at quality 75 and decoded again, so any
     * transparency is lost; failures or null input return null.
     */
    public static Image flipImage(Image in)
    {
    	Image out = null;
    	if (in == null) {
    		System.out.println("null input image");
    		return null;
    	}
    	
    	try {
    		MediaProcessor processor = GlobalManager.createMediaProcessor("image/raw");
            processor.setInput(in);
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            processor.setOutput(os);
            
            ImageTransformControl transform = (ImageTransformControl)processor.getControl("javax.microedition.amms.control.imageeffect.ImageTransformControl");
            ImageFormatControl format = (ImageFormatControl)processor.getControl("javax.microedition.amms.control.ImageFormatControl");
            
            transform.setEnabled(true);
            
            transform.setSourceRect(0, in.getHeight(), in.getWidth(), (-1) * in.getHeight());
            transform.setTargetSize(0, 0, 0);
            
            format.setFormat("image/jpeg");
            format.setParameter("quality", 75);
            
            processor.complete();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(os.toByteArray());
            
            out = Image.createImage(bais);
            
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    		return null;
    	} 
    	
    	return out;
    }
   
 
    /**
     * With maintainAspectRatio, the longer source side keeps its requested size and the other is
     * derived. E.g. a 200x100 source to 64x64 gives 64x32, and a square source takes the branch
     * that recomputes width from height.
     */
    public static Image scaleImage(Image in, int width, int height, boolean maintainAspectRatio )
    {
    	Image out = null;
    
    	if (in == null) {
    		System.out.println("null input image");
    		return null;
    	}
    	
    	try {
    		MediaProcessor processor = GlobalManager.createMediaProcessor("image/raw");
            processor.setInput(in);
            
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            
            processor.setOutput(os);
            
            ImageTransformControl transform = (ImageTransformControl)processor.getControl("javax.microedition.amms.control.imageeffect.ImageTransformControl");
            ImageFormatControl format = (ImageFormatControl)processor.getControl("javax.microedition.amms.control.ImageFormatControl");
            
            transform.setEnabled(true);
            
            int sourceWidth = transform.getSourceWidth();
            int sourceHeight = transform.getSourceHeight();
            
            if (maintainAspectRatio && (sourceWidth > sourceHeight))
            {
            	height = (int) (width * ((float) sourceHeight / sourceWidth));
            }
            else if (maintainAspectRatio)
            {
            	width = (int) (height * ((float) sourceWidth / sourceHeight));
            }
            
            
            transform.setSourceRect(0, 0, sourceWidth, sourceHeight);
            transform.setTargetSize(width, height, 0);
            // No quality parameter is set here, so the processor's default JPEG quality applies,
            // unlike the stream variant.
            format.setFormat("image/jpeg");
            
            processor.complete();
            
            ByteArrayInputStream bais = new ByteArrayInputStream(os.toByteArray());
            
            out = Image.createImage(bais);
            
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    		return null;
    	} 
    	
    	return out;
    	
    }	
	
    /**
     * Stream version of the AMMS scaler. It writes JPEG at quality 75 into the caller's stream and
     * closes neither stream. input.available() is taken as the whole image length, and failures
     * are only printed, leaving os possibly partly written.
     */
    public static void scaleImage(InputStream input, OutputStream os, int width, int height, boolean maintainAspectRatio )
    {
    	try {
    		MediaProcessor processor = GlobalManager.createMediaProcessor("image/jpeg");
            processor.setInput(input,input.available());
            
            processor.setOutput(os);
            
            ImageTransformControl transform = (ImageTransformControl)processor.getControl("javax.microedition.amms.control.imageeffect.ImageTransformControl");
            ImageFormatControl format = (ImageFormatControl)processor.getControl("javax.microedition.amms.control.ImageFormatControl");
            
            transform.setEnabled(true);
            
            int sourceWidth = transform.getSourceWidth();
            int sourceHeight = transform.getSourceHeight();
            
            if (maintainAspectRatio && (sourceWidth > sourceHeight))
            {
            	height = (int) (width * ((float) sourceHeight / sourceWidth));
            }
            else if (maintainAspectRatio)
            {
            	width = (int) (height * ((float) sourceWidth / sourceHeight));
            }
            
            
            transform.setSourceRect(0, 0, sourceWidth, sourceHeight);
            transform.setTargetSize(width, height, 0);
            format.setFormat("image/jpeg");
            format.setParameter("quality", 75);
            processor.complete();
        }
    	
    	catch(Exception e) {
    		e.printStackTrace();
    	} 
    }	
    
    /**
     * Looks for /<locale>/fileName, then /<first two locale chars>/fileName, then /en/fileName.
     * The file holds a UTF string giving the line count, followed by that many UTF strings. A
     * missing file, a locale shorter than two characters, or any read error returns null.
     */
    public static String[] readSetting(String fileName,Class resourceClass) {
    	try {
    		String lang = System.getProperty("microedition.locale");
    		System.out.println(lang);
    		if (lang == null) lang = "en";
			InputStream stream = resourceClass.getResourceAsStream(new StringBuffer("/").append(lang).append("/").append(fileName).toString());
			if (stream == null) {
				stream = resourceClass.getResourceAsStream(new StringBuffer("/").append(lang.substring(0, 2)).append("/").append(fileName).toString());
			    if (stream == null) stream = resourceClass.getResourceAsStream(new StringBuffer("/en/").append(fileName).toString());
			}
			if (stream == null) return null;
    	    DataInputStream in = new DataInputStream(stream);
    	    int nLines = Integer.parseInt(in.readUTF());
    	    String[] lines = new String[nLines];
    	    for (int i = 0; i < nLines; i++) {
    	    	lines[i] = in.readUTF();
    	    }
    	    in.close();
    	    stream.close();
    	    in = null;
    	    stream = null;
    	    return lines;
    	} catch (Exception e) {
    		System.out.println(e.toString());
    	}
    	return null;
    }
    /**
     * Searches only the first calendar list, for events starting in a window around time plus 12
     * hours that is just wide enough to cover the 10-minute entry AddBirthdayEvent writes.
     * Recurring instances are included. It matches on a summary equal to the name plus the same
     * fixed suffix, and any error returns false.
     */
    public static boolean FindBirthdayEvent(Calendar time,String name)
    {
    	EventList events=null;
    	boolean bRet=false;
    	String[] lists=PIM.getInstance().listPIMLists(PIM.EVENT_LIST);
    	if(lists==null) return false;
		if(lists.length==0) return false;
		try{
			events=(EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST,PIM.READ_ONLY, lists[0]);
		}
		catch(PIMException e){
			System.out.println(e.toString());
			return false;
		}
		try{
			// 43200000 ms is 12 hours and 600000 ms is 10 minutes; the extra millisecond on each
			// side makes the bounds catch an event starting exactly at noon.
			Enumeration enums=events.items(EventList.STARTING, time.getTime().getTime()+43200000-1,
					time.getTime().getTime()+43200000+600000+1,true);
				while(enums.hasMoreElements())
				{
					Event e=(Event)enums.nextElement();
					if(events.isSupportedField(Event.SUMMARY))
					{
						 String value=e.getString(Event.SUMMARY,0);
						 if(value!=null&&value.equals(name+"的生日"))
						 {
							 bRet=true;
							 break;
						 }
					}
				
				}
				
		}
		catch(Exception e)
		{
			
		}
		try {
			events.close();
		} catch (PIMException e) {
			
		}
		return bRet;

    }
    
    
    /**
     * Writes to the first calendar list only and adds each field only if that list supports it, so
     * an entry may carry just some of summary, start, end and alarm. Returns true only when commit
     * completes without a PIMException.
     */
    public static boolean AddBirthdayEvent(Calendar time,String name)
    {
    	EventList events=null;
    	String[] lists=PIM.getInstance().listPIMLists(PIM.EVENT_LIST);
    	if(lists==null) return false;
		if(lists.length==0) return false;
		try{
			events=(EventList) PIM.getInstance().openPIMList(PIM.EVENT_LIST,PIM.WRITE_ONLY, lists[0]);
		}
		catch(PIMException e){
			System.out.println(e.toString());
			return false;
		}
    	Event event  =events.createEvent();  // create empty Event item
    	if(events.isSupportedField(Event.SUMMARY)) 
    		event.addString(Event.SUMMARY, 0, name+"的生日");
    	if(events.isSupportedField(Event.START))
    		event.addDate(Event.START,0,time.getTime().getTime()+43200000);
    	if(events.isSupportedField(Event.END))
    		event.addDate(Event.END,0,time.getTime().getTime()+43200000+600000);
    	if(events.isSupportedField(Event.ALARM))
    		event.addInt(Event.ALARM,0,86400);//生日提前一天提醒
    	try
    	{
    		// Category filing is optional: it is skipped when the list has no categories or no
    		// "Work" category, and a failure here does not stop the event being saved.
    		if(events.maxCategories()!=0)
    		{
    			if(events.isCategory("Work"))
    			event.addToCategory("Work");
    		}
        			
	    }
	    catch(Exception e){
	    	System.out.println(e.toString());
	    }
	    // The commit below is what decides the return value; importEvent's own result is not kept.
	    events.importEvent(event);
	    boolean bRet=false;
	    try{
	    	event.commit();
	    	bRet=true;
	    }
	    catch(PIMException e){
	    	System.out.println(e.toString());
	    }
	    try {
			events.close();
		} catch (PIMException e) {
			
		}
	    return bRet;
    }

    
    

}
