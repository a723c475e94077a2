/*
 * Shows audit log rows in a RecyclerView, one row per entry, where each entry is a list of strings
 * read by index. The constructor resolves the localized granted and denied labels once.
 * onBindViewHolder compares each entry's access text against those labels to pick an icon, then
 * fills the row views. AuditRowHolder looks those views up once per inflated layout.
 */
package app.audit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;

import java.util.List;

public class AuditTrailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Used for resource, drawable and typeface lookups during binding.
   */
  private Context context;
  /**
   * Each inner list is read at indexes 1 to 4 here, so every row needs at least five elements;
   * index 0 is not used by the adapter.
   */
  private List<List<String>> rows;
  /**
   * Stays empty only until the constructor replaces both labels with localized strings.
   */
  private String accessDeniedString = "";
  private String accessGrantedString = "";
  private String openboracket = "(";
  private String closebracket = ")";


  public AuditTrailAdapter(Context contextFragment, int totalevents, List<List<String>> list) {
    context = contextFragment;
    rows = list;
    accessDeniedString = context.getResources().getString(R.string.text_access_denied);
    accessGrantedString = context.getResources().getString(R.string.text_access_grant);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.read_audit_trail_row, parent, false);
    return new AuditRowHolder(view);
  }

  @Override
  public int getItemCount() {
    return rows.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
    // A position past the list end binds nothing, and the holder keeps whatever it showed before.
    if (pos < rows.size()) {
       // The cast holds because onCreateViewHolder only ever creates AuditRowHolder.
       AuditRowHolder auditRowHolder=(AuditRowHolder)holder;
      auditRowHolder.timeText.setTypeface(
          TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
      auditRowHolder.credentialText.setTypeface(
          TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
      auditRowHolder.accessTypeText.setTypeface(
          TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
      auditRowHolder.reasonText.setTypeface(
          TypefaceCache.getTypeface(context, R.string.typeface_opensans_regular));
      // Index 3 is matched ignoring case, so differently cased copies of a label pick the same
      // icon. Any text matching neither label, including an empty one, falls through to the
      // warning icon.
      if (rows.get(pos).get(3).equalsIgnoreCase(accessGrantedString)) {
        auditRowHolder.accessImage.setImageDrawable(context.getDrawable(R.drawable.access_granted));
      } else if (rows.get(pos).get(3).equalsIgnoreCase(accessDeniedString)) {
        auditRowHolder.accessImage.setImageDrawable(context.getDrawable(R.drawable.access_denied));
      }else{
        auditRowHolder.accessImage.setImageDrawable(context.getDrawable(R.drawable.warning));
      }
      auditRowHolder.timeText.setText(rows.get(pos).get(1));
      // The localized label and a space come before the value, so label L and value 1234 give "L
      // 1234".
      auditRowHolder.credentialText
          .setText(context.getString(R.string.text_credential) + " "+rows.get(pos).get(2));
      auditRowHolder.accessTypeText.setText(rows.get(pos).get(3));
      // Wraps the reason in parentheses, so "timeout" is shown as "(timeout)".
      auditRowHolder.reasonText
          .setText(openboracket + rows.get(pos).get(4)
              + closebracket);
    }
  }
  /**
   * Holds the five row views so binding does not search the layout again on every rebind.
   */
  public static class AuditRowHolder extends RecyclerView.ViewHolder {

    private final TextView timeText,credentialText,reasonText,accessTypeText;
    private final ImageView accessImage;

    public AuditRowHolder(View itemView) {
      super(itemView);
      timeText = (TextView) itemView.findViewById(R.id.time);
      credentialText = (TextView) itemView.findViewById(R.id.credentialno);
      reasonText = (TextView) itemView.findViewById(R.id.reason);
      accessTypeText = (TextView) itemView.findViewById(R.id.accesstype);
      accessImage = (ImageView) itemView.findViewById(R.id.accessimage);
    }
  }

}
