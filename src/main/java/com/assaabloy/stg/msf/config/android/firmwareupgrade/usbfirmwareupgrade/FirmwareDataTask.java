/*
 * Calls UsbFirmwareData.fetchFirmware on a background thread, then on the UI thread puts the
 * returned object into a Bundle under "firmwareinstance" and sends it to the supplied Handler. The
 * loading dialog is dismissed only when the object already holds a bootloader URL.
 */
package com.assaabloy.stg.msf.config.android.firmwareupgrade.usbfirmwareupgrade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.assaabloy.stg.msf.config.android.utils.LoadingDialog;

public class FirmwareDataTask extends AsyncTask<Void,Void,UsbFirmwareData> {

    private Handler handler;
    private UsbFirmwareData firmwareData;
    private LoadingDialog dialog;

    public FirmwareDataTask(UsbFirmwareData usbFirmdata, Handler handler, LoadingDialog dialog){
        this.firmwareData = usbFirmdata;
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    protected UsbFirmwareData doInBackground(Void... params) {
        // fetchFirmware only enqueues the request, so the object returned here may still hold its
        // empty-string defaults.
        return firmwareData.fetchFirmware();
    }

    @Override
    protected void onPostExecute(UsbFirmwareData usbFirmwareData) {
        super.onPostExecute(usbFirmwareData);
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("firmwareinstance",usbFirmwareData);
        Message msg = new Message();
        msg.setData(dataBundle);
        handler.sendMessage(msg);
        // bootloaderUrl starts as "" and changes only once the response callback has run, so while
        // it is still empty the dialog stays open.
        if(!"".equalsIgnoreCase(usbFirmwareData.getBootloaderUrl()))
            dialog.dismiss();
    }
}
