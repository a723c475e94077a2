/*
 * Shows a diagnostics read-out passed in through the arguments: a list of strings, a title, a
 * firmware version and a DB tag. Entries 0 to 31 are counters shown as list rows, and entries from
 * index 32 on are errors joined into one text block. The send button checks the external-storage
 * write permission. If it is granted, a text report is written and an email chooser opens with the
 * report attached. Otherwise the permission is requested and the flow resumes in
 * onRequestPermissionsResult.
 */
package diagnostics;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class DiagnosticsFragment extends BaseFragment {
    /**
     * Set to the list's size in onCreate; it decides which layouts show and how many rows the
     * adapter reports.
     */
    private int eventCount = 0;
    private Context context;
    private List<String> diagnosticList;
    private String detailsText;
    private RecyclerView recyclerView;
    private TextView firmwareVersionView;
    private ImageView cancelButton;
    private ImageView sendEmailButton;
    private String firmwareVersion;
    /**
     * Read from the arguments and written as the last section of the report.
     */
    private String dbTag;

    /**
     * Fragment.instantiate gives the fragment no arguments, but onCreate reads four of them, so a
     * bundle must be set before it is created.
     */
    public static DiagnosticsFragment newInstance(Context context) {
        return (DiagnosticsFragment) Fragment.instantiate(context, DiagnosticsFragment.class.getName());
    }

    /**
     * Report layout for 35 entries: firmware section, counters header, entries 0 to 31, errors
     * header, entries 32 to 34, then the DB tag. Exactly 32 entries get a closing errors header
     * with the no-errors text, 20 entries get no errors section, and an empty list writes no
     * section headers.
     */
    private void writeDiagnosticsFile(List<String> diagnosticsList) {
        String message;
        // A DiagnoseLogs folder is created in internal storage if missing; the report itself goes
        // to the external storage root.
        File diagnosisFolder = new File(context.getFilesDir(),"DiagnoseLogs");
        if (!diagnosisFolder.exists()) {
            diagnosisFolder.mkdir();
        }
        // FileWriter replaces any existing diagnose.txt, and sendEmail attaches the file at this
        // same path.
        File logFile = new File(Environment.getExternalStorageDirectory(), "diagnose.txt");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile))){
            message = "\n********* " + getResources().getString(R.string.text_firmware_version) + " *********\n\n";
            writer.write(message);

            // Taken from the view rather than the field, so a missing version is written as the
            // fallback text shown on screen.
            message = firmwareVersionView.getText().toString() + "\n";
            writer.write(message);

            for (int i=0; i<diagnosticsList.size();i++){
                // In a list longer than 32, the errors header goes in just before entry 32; in any
                // non-empty list, the counters header goes in before entry 0.
                if(diagnosticsList.size()>32&&i==32){
                    message = "\n********* " + getResources().getString(R.string.text_errors) + " *********\n\n";
                    writer.write(message);
                }else if (!diagnosticsList.isEmpty()){
                    if (i==0){
                        message = "\n********* " + getResources().getString(R.string.text_counters_header) + " *********\n\n";
                        writer.write(message);
                    }
                }
                message = diagnosticsList.get(i)+"\n";
                writer.write(message);
            }

            // Exactly 32 entries means counters and no errors, so the errors section is still
            // written, with the no-errors text.
            if(diagnosticsList.size()==32){
                message = "\n********* " + getResources().getString(R.string.text_errors) + " *********\n\n";
                writer.write(message);

                message = getResources().getString(R.string.no_errors) + "\n";
                writer.write(message);
            }

            // The DB tag closes the file, with no trailing newline.
            message = "\n\n" + getResources().getString(R.string.DataReadDBTag) + "\n\n" + dbTag;
            writer.write(message);

        } catch (IOException e) {
            // Write failures are only logged. The email is not offered.
            Log.e("error",""+e);
            return;
        }
        // Reached only after try-with-resources has closed the writer, so the file is flushed
        // before the chooser attaches it.
        sendEmail();
    }

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.recycler_view_diagnose);
        TextView noDiagnose = view.findViewById(R.id.tv_no_diagnose);
        LinearLayout layoutForDiagnosis = view.findViewById(R.id.layout_for_diagnose);
        LinearLayout layoutForCounters = view.findViewById(R.id.layout_for_counters);
        LinearLayout layoutForErrors = view.findViewById(R.id.layout_for_erros);
        LinearLayout layoutForFirmware = view.findViewById(R.id.layout_for_firmware);
        TextView titleHeader = view.findViewById(R.id.title_header2);
        TextView errorsValue = view.findViewById(R.id.errors_value);
        firmwareVersionView = view.findViewById(R.id.firmware_version_value);
        cancelButton = view.findViewById(R.id.cancel_image);
        sendEmailButton = view.findViewById(R.id.send_email);

        // The title comes from the "Diagnostic Details" argument read in onCreate.
        titleHeader.setText(detailsText);

        Log.e("total_events",""+eventCount);

        // An empty list hides both the diagnostics and counters layouts and shows only the
        // no-diagnostics text.
        if(eventCount==0){
            layoutForDiagnosis.setVisibility(View.GONE);
            layoutForCounters.setVisibility(View.GONE);
            noDiagnose.setVisibility(View.VISIBLE);
        }else {
            layoutForErrors.setVisibility(View.VISIBLE);
            // With 40 entries, entries 32 to 39 are joined, each followed by a newline.
            if (eventCount>32){
                StringBuilder errors = new StringBuilder();
                for(int i=32;i<diagnosticList.size();i++){
                    errors.append(diagnosticList.get(i)).append("\n");
                }
                errorsValue.setText(errors.toString());
            }else {
                errorsValue.setText(getResources().getText(R.string.no_errors));
            }

            layoutForDiagnosis.setVisibility(View.VISIBLE);
            layoutForCounters.setVisibility(View.VISIBLE);
            noDiagnose.setVisibility(View.GONE);
        }
        // The firmware layout is made visible in both branches; a null or empty version shows the
        // unable-to-identify text.
        if(firmwareVersion!=null && !"".equalsIgnoreCase(firmwareVersion)){
            layoutForFirmware.setVisibility(View.VISIBLE);
            firmwareVersionView.setText(firmwareVersion);
        }else {
            layoutForFirmware.setVisibility(View.VISIBLE);
            firmwareVersionView.setText(getResources().getText(R.string.unable_to_identify));
        }
        setClickListeners();
    }
    
    private void setClickListeners(){
        // The cast requires the host activity to be a DeviceConfigurationActivity.
        cancelButton.setOnClickListener(v -> ((DeviceConfigurationActivity)context).cancelAndFinish());
        // sendEmail runs after the write succeeds. When permission has to be requested, the file is
        // written later, in onRequestPermissionsResult.
        sendEmailButton.setOnClickListener(v -> {
            checkPermissionAndSend();
        });
    }
    
    /**
     * On API 23 and above, a missing permission is requested with request code 0, and
     * onRequestPermissionsResult writes the file; below API 23 no request is made.
     */
    private void checkPermissionAndSend(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, },
                        0);
            }
        }else{
            writeDiagnosticsFile(diagnosticList);
        }
    }
    
    private void setupRecyclerView(){
        DiagnosticsAdapter diagnosticsAdapter;
        // A list with errors shows only its 32 counter rows. Any other size shows one row per entry.
        if (eventCount>32){
            // Passes the full list, so rows bind entries 0 up to the count and never reach the
            // error entries.
            diagnosticsAdapter = new DiagnosticsAdapter(32,diagnosticList,context);
        }else {
            diagnosticsAdapter = new DiagnosticsAdapter(eventCount,diagnosticList,context);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(diagnosticsAdapter);
    }
    
    /**
     * Returns the empty string when the package info lookup throws NameNotFoundException.
     */
    private String getAppVersion(){
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {}
        String version = "";
        if (null != pInfo) version = pInfo.versionName;
        return version;
    }

    private void sendEmail() {
        // Builds a file Uri to the same external path that writeDiagnosticsFile just wrote.
        Uri path = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "diagnose.txt"));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"diagnostics@support.example"});
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Diagnostics");
        // The body carries the app version and the value of ConfigPreferences getPulseProduction,
        // under a fixed notice and prompt.
        String emailBody = "This is not an official support channel, for official support please contact your local administrator.\n\nDescribe your issue: \n\nApp Version: " + getAppVersion() + "\n\nEnvironment: " + ConfigPreferences.getInstance().getPulseProduction(context);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // The chooser lets the user pick which app sends the message.
        startActivity(Intent.createChooser(emailIntent, "Send Diagnostics.."));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.read_diagnostics, container, false);

        bindViews(view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 with a first result of granted writes the file; a denial, or an
        // empty result array as when the request is cancelled, shows the denied toast.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            writeDiagnosticsFile(diagnosticList);
        } else {
            Toast.makeText(context, getActivity().getString(R.string.text_permission_denied_diagnose), Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be present under "diagnosticList", since its size is read at the end of
        // this method.
        diagnosticList = (List<String>) getArguments().getSerializable("diagnosticList");
        detailsText = getArguments().getString("Diagnostic Details");
        firmwareVersion = getArguments().getString("Diagnostic_Version");
        dbTag = getArguments().getString("DB_Tag");
        Log.e("diagVersion",""+firmwareVersion);

        eventCount = diagnosticList.size();
    }
}
