/*
 * Caches one string in memory, loaded once from the app-private file DeviceData and saved back to
 * it. Also reports whether the app is exempt from battery optimizations.
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashSet;

public final class DeviceIdStore 
{
	private static String deviceData;
	private static HashSet<String> knownVendors = new HashSet<String>(Arrays.asList(new String[] {"samsung", "huawei", "xiaomi"}));  
	
	public static String getDeviceData() {
		return deviceData;
	}
	
	public static void loadDeviceData(Context ctx) {
		// Loads only while the cache is null, so after a successful read later calls do nothing.
		// Only the first line is kept, and any failure, such as a missing file, leaves the cache
		// null.
		if (deviceData == null) {
			try {
				InputStream is = ctx.openFileInput("DeviceData");
				if (is != null) {
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader reader = new BufferedReader(isr);
					deviceData = reader.readLine();
					is.close();
				}
			}
            catch (Exception e) {
			}
		}
	}
	
	public static boolean isBatteryUnrestricted(Context context) {
		// The exemption query needs API level 23; older versions and a missing PowerManager report
		// false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			if(pm==null) {
				return false;
			}
			return pm.isIgnoringBatteryOptimizations(context.getPackageName());
		}
		return false;
	}

	public static boolean hasDeviceData() {
		return deviceData!=null;
	}
	
	public static void saveDeviceData(Context ctx, String data) {
		try {
			// The private mode overwrites the file. The cache changes only after the write
			// and close succeed.
			OutputStreamWriter out = new OutputStreamWriter(ctx.openFileOutput("DeviceData", Context.MODE_PRIVATE));
			out.write(data);
			out.close();
			DeviceIdStore.deviceData = data;
		} catch (SecurityException ee) {
			ee.printStackTrace();
		} catch (FileNotFoundException ee) {
	    	ee.printStackTrace();
	    } catch (IOException ee) {
	    	ee.printStackTrace();
	    }
	}	
}
