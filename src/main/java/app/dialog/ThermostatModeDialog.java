/*
 * Shows a non-cancelable dialog with two radio options and reports the chosen mode, 1 or 2, to a
 * ModeSelectedListener. The OK button is wired once the dialog is shown, so pressing it with
 * nothing chosen leaves the dialog open.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

public class ThermostatModeDialog 
{

	public static interface ModeSelectedListener
	{
		public void onModeSelected(int mode);
	}
	
	public static void showThermostatMode(BaseHubActivity activity, final ModeSelectedListener listener)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		
		final View customLayout = inflater.inflate(R.layout.dialog_thermostat_r, null);

		final RadioButton option2Button = (RadioButton) customLayout.findViewById(R.id.thermostat_r_2);
		final RadioButton option1Button = (RadioButton) customLayout.findViewById(R.id.thermostat_r_1);

		AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_PopupOverlay ));
        builder.setTitle(R.string.TITTLE_THERMOSTAT_R);

        // Not cancelable, so the dialog closes only through OK with an option chosen.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.T_OK, null);
        builder.setView(customLayout);
        final AlertDialog dialog = builder.create();
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
			
			@Override
			public void onShow(DialogInterface di) 
			{
				Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
	            b.setOnClickListener(new View.OnClickListener() 
	            {
					
					@Override
					public void onClick(View v) 
					{
						// 0 means no choice. Option 2 is checked first, so it wins if both report
						// checked.
						int selected = 0;
						if (option2Button.isChecked())
							selected = 2;
						else if(option1Button.isChecked())
							selected = 1;
						
						// Keep the dialog open until an option is chosen
						if (selected <= 0)
							return;
						
						// The dialog closes before the listener runs.
						dialog.dismiss();
						listener.onModeSelected(selected);

					}
				});
				
			}
		});
        dialog.show();
	}
	

}
