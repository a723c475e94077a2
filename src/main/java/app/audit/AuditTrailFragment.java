/*
 * Shows a titled, date-sectioned audit log list built from fragment arguments. onAttach keeps the
 * context, and onCreate reads the event count, rows and title from the arguments. onCreateView
 * then binds the views and wires the adapter plus a SectionDecoration whose callbacks group
 * consecutive rows by their first element. A zero event count hides the list in favor of a no-logs
 * message, and tapping the success image asks the host activity to cancel and finish.
 */
package app.audit;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;

import java.util.List;

public class AuditTrailFragment extends BaseFragment {

  private int totalEvents;
  private List<List<String>> logList;
  private RecyclerView recyclerView;
  private Context context;
  private String header;
  private ImageView successImage;

  /**
   * Creates the fragment without arguments, so a bundle with the keys onCreate reads must be set
   * on it before it is created.
   */
  public static AuditTrailFragment newInstance(Context context) {
    AuditTrailFragment fragment = (AuditTrailFragment) Fragment.instantiate(
        context, AuditTrailFragment.class.getName());
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.read_audit_trail, container, false);
    bindViews(view);
    // Must run after bindViews, which assigns the recyclerView field.
    setupRecyclerView();
    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for the adapter, decoration and layout manager built later in onCreateView.
    this.context = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires an arguments bundle holding "totalEvents", "logList" and "header"; logList is read
    // as a Serializable list of string rows.
    totalEvents = getArguments().getInt("totalEvents");
    logList = (List<List<String>>) getArguments().getSerializable("logList");
    header=getArguments().getString("header");
  }

  /**
   * Only adjacent rows are compared at index 0, so rows must already be grouped; dates [A, A, B,
   * A] start sections at positions 0, 2 and 3.
   */
  private SectionDecoration.SectionCallbacks createHeaderCallbacks(List<List<String>> rows) {
    return new SectionDecoration.SectionCallbacks() {
      @Override
      public boolean isSectionStart(int position) {
        boolean isNotPreviousHeader = false;
        if(position==0){
          isNotPreviousHeader=true;
        }else if(position < rows.size() && !rows.get(position).get(0).equalsIgnoreCase(
            rows.get(position - 1).get(0))){
          isNotPreviousHeader=true;
        }
        return isNotPreviousHeader;
      }

      @Override
      public String getSectionTitle(final int position) {
        // Positions outside the list get an empty title, which the decoration treats as matching
        // its initial empty title.
        if (position < rows.size()) {
          Log.e("audittrail:","getSectionHeader:"+rows.get(position).get(0));
          final String date = rows.get(position).get(0);
          return date;
        } else {
          return "";
        }
      }

    };
  }

  private void bindViews(View view) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_audit);
    TextView noLogsTv = (TextView) view.findViewById(R.id.tv_no_logs);
    TextView headerTitle = (TextView) view.findViewById(R.id.title_header2);
    successImage = (ImageView) view.findViewById(R.id.success_image);

    headerTitle.setText(header);
    // Visibility follows the passed event count, not the size of the row list.
    if (totalEvents == 0) {
      recyclerView.setVisibility(View.GONE);
      noLogsTv.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      noLogsTv.setVisibility(View.GONE);
    }
    setupSuccessClick();
  }

  private void setupRecyclerView() {
    AuditTrailAdapter auditTrailAdapter = new AuditTrailAdapter(
        context, totalEvents, logList);
    // Headers are not sticky, and each section's first row gets a top gap of the _20dp dimension.
    SectionDecoration decoration =
        new SectionDecoration(getResources().getDimensionPixelSize(R.dimen._20dp), false, context);
    // Callbacks are set before the decoration is added, because its offset and draw passes call
    // them without a null check.
    decoration.setCallbacks(createHeaderCallbacks(logList));
    recyclerView.addItemDecoration(decoration);
    LinearLayoutManager llm = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(llm);
    recyclerView.setAdapter(auditTrailAdapter);
  }

  private void setupSuccessClick() {
    // The host activity must be a DeviceConfigurationActivity, or the cast fails when the image is
    // tapped.
    successImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((DeviceConfigurationActivity) getActivity()).cancelAndFinish();
      }
    });
  }
}
