/*
 * Draws section headers above the first row of each group in a RecyclerView. getItemOffsets opens
 * a gap above rows the callbacks mark as section starts. onDraw paints one shared header view into
 * that space for each visible row whose title changes or that starts a section. The header view is
 * inflated and measured on the first draw and then reused, with its text reset before each paint.
 */
package app.audit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;

public class SectionDecoration extends RecyclerView.ItemDecoration {

  /**
   * Supplies grouping by adapter position; setCallbacks must be called before the RecyclerView
   * lays out or draws.
   */
  public interface SectionCallbacks {

    boolean isSectionStart(int position);

    String getSectionTitle(int position);
  }

  private final int headerOffset;
  private final boolean sticky;
  /**
   * Never null-checked; both the offset pass and the draw pass dereference it.
   */
  private SectionCallbacks callbacks;
  private View headerView;
  private TextView dateText;
  private Context context;

  public SectionDecoration(int headerOffset, boolean sticky, Context context) {
    this.headerOffset = headerOffset;
    this.sticky = sticky;
    this.context=context;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int pos = parent.getChildAdapterPosition(view);
    // Only section starts get headerOffset pixels of top space; other rows keep the default
    // offset.
    if (callbacks.isSectionStart(pos)) {
      outRect.top = headerOffset;
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDraw(c, parent, state);

    if (headerView == null) {
      headerView = inflateHeader(parent);
      dateText=(TextView)headerView.findViewById(R.id.date);
      measureHeader(headerView, parent);
    }

    // Starting from an empty title makes the first visible child draw a header even mid-section,
    // if its title is non-empty; visible titles B, B, C get headers above the first B and above C.
    String previousTitle = "";
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      final int position = parent.getChildAdapterPosition(child);
      final String title = callbacks.getSectionTitle(position);
      dateText.setTypeface(
          TypefaceCache.getTypeface(context, R.string.typeface_opensans_bold));
      dateText.setText(title);
      if (!previousTitle.equalsIgnoreCase(title) || callbacks.isSectionStart(position)) {
        drawHeader(c, child, headerView);
        previousTitle = title;
      }
    }
  }

  private void drawHeader(Canvas c, View child, View headerView) {
    // Save and restore keep this translation from affecting later drawing on the same canvas.
    c.save();
    if (sticky) {
      // Keeps the header pinned at the top instead of scrolling off.
      c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
    } else {
      // Puts the header's bottom edge at the child's top, so it fills the gap from getItemOffsets
      // when that offset equals the header height.
      c.translate(0, child.getTop() - headerView.getHeight());
    }
    headerView.draw(c);
    c.restore();
  }

  private View inflateHeader(RecyclerView parent) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    final View headerView = inflater.inflate(R.layout.list_header, parent, false);
    return headerView;
  }

  private void measureHeader(View headerView, ViewGroup parent) {
    // Width is fixed to the parent's width and height is left open, so the header takes its
    // natural height. getChildMeasureSpec then subtracts the parent's padding and applies the
    // header's layout params.
    int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
    int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

    int childWidth = ViewGroup
        .getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
            headerView.getLayoutParams().width);
    int childHeight = ViewGroup
        .getChildMeasureSpec(height, parent.getPaddingTop() + parent.getPaddingBottom(),
            headerView.getLayoutParams().height);

    headerView.measure(childWidth, childHeight);
    // Lays the header out at the origin; drawHeader moves it into place by translating the canvas.
    headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
  }

  public void setCallbacks(SectionCallbacks callbacks) {
    this.callbacks = callbacks;
  }
}
