/*
 * A ListView with a pull-to-refresh header. The header is inflated and measured once, then hidden
 * with a top padding of minus its own height. While the first visible item is index 0,
 * onTouchEvent turns scaled finger travel into header padding and moves mState among NONE, PULL,
 * RELEASE and REFRESH. refreshViewByState sets the arrow, progress bar and text for each state.
 * Lifting the finger in RELEASE calls the registered listener, and the caller must then call
 * FinishRefresh to hide the header and unlock the list.
 */
package com.drarivan.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

import java.util.Locale;

public class lgRefreshListView extends ListView implements AbsListView.OnScrollListener
{
	public interface IRefreshListener{
		void onlgListViewRefresh();
	}
	
	private final static String TAG = "lgRefreshListView";
	public boolean ItemHasClickable = true;
	/**
	 * First visible item index, kept by onScroll; pull handling in onTouchEvent runs only while it
	 * is 0.
	 */
	private int VisibleItemIndx;
	/**
	 * Starts at 0, which is NONE; only refreshViewByState changes it.
	 */
	private int mState;
	private final int  NONE = 0,
				 	   PULL = 1,
				 	   RELEASE = 2,
				 	   REFRESH = 3;
	private LayoutInflater Inflater=null;
	/**
	 * Measured header height in pixels; a top padding of -HvHeight hides the header exactly.
	 */
	private int HvHeight = 0;
	private int ListHeight = 0;
	
	/**
	 * Scaled raw Y at the start of the pull, used as the baseline for distance.
	 */
	private float y1 = 0;
	/**
	 * Counts MOVE events since the last DOWN or UP, capped at 1000 so it cannot overflow during a
	 * long drag.
	 */
	private int moveCount = 0;
	
	private View HeaderView = null;
	private TextView lgHeaderRLStateText = null;
	private TextView lgHeaderRLUpdatedText = null;
	private ImageView lgHeaderRLArrow = null;
	private ProgressBar lgHeaderRLProgress = null;

	IRefreshListener iRefreshlistener = null;
	/**
	 * Time of the last finished refresh, which UpdataTime shows as the elapsed time in the header.
	 */
	long updateTimeMs = System.currentTimeMillis();
	/**
	 * False while a refresh is running (if ItemHasClickable), which changes how onMeasure measures
	 * the list.
	 */
	private boolean EnableMove = true;
	
	public void setInterface(IRefreshListener listener) {
		this.iRefreshlistener = listener;
	}
	/**
	 * Must be called after onlgListViewRefresh is done; otherwise mState stays REFRESH and every
	 * touch is swallowed.
	 */
	public void FinishRefresh(){
		EnableMove = true;
		updateTimeMs = System.currentTimeMillis();
		refreshViewByState(NONE);
	}
	
	public lgRefreshListView(Context context) {
		super(context);
		InitView(context);
	}

	public lgRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	public lgRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitView(context);
	}

	private void InitView(Context context) {
		Inflater = LayoutInflater.from(context);
		updateTimeMs = System.currentTimeMillis();

		setOnScrollListener(this);
		initHeaderView();
	}

	private void initHeaderView() {
		// Inflated with no parent, so the header has no LayoutParams and MeasureView falls back to
		// MATCH_PARENT by WRAP_CONTENT.
		HeaderView = Inflater.inflate(R.layout.lg_refresh_header_view, null);
		lgHeaderRLStateText = (TextView) HeaderView.findViewById(R.id.lgHeaderRLStateText);
		lgHeaderRLUpdatedText = (TextView) HeaderView.findViewById(R.id.lgHeaderRLUpdatedText);
		lgHeaderRLArrow = (ImageView) HeaderView.findViewById(R.id.lgHeaderRLArrow);
		lgHeaderRLProgress = (ProgressBar) HeaderView.findViewById(R.id.lgHeaderRLProgressBar);


		// The header is not laid out yet, so it must be measured here for getMeasuredHeight to be
		// valid.
		MeasureView(HeaderView);

		HvHeight = HeaderView.getMeasuredHeight();
		setTopPadding(-HvHeight);
		addHeaderView(HeaderView);
	}

	private void setTopPadding(float y) {
		HeaderView.setPadding(HeaderView.getPaddingLeft(), (int) y,
				HeaderView.getPaddingRight(), HeaderView.getPaddingBottom());
		
		HeaderView.invalidate();
	}
	
	private void MeasureView(View mView) {
		ViewGroup.LayoutParams p = mView.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int tempHeight;
		// A positive fixed height is measured exactly; otherwise UNSPECIFIED lets the header
		// report its natural content height.
		if (height > 0)
			tempHeight = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		else
			tempHeight = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);

		mView.measure(width, tempHeight);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		VisibleItemIndx = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During REFRESH all touches are consumed without reaching the ListView, so scrolling and
		// clicks stop until FinishRefresh.
		if(mState == REFRESH){
			EnableMove = false;
			return true;
		}
		
		// Only 35% of finger travel counts. Example: with HvHeight 100, a 300 px drag gives
		// distance 105 and padding 5, which is still PULL; RELEASE needs about 315 px.
		if(VisibleItemIndx == 0) {	float temp = 0.35f;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moveCount = 0;
				y1 = temp*ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(moveCount < 1000) moveCount++;
				// The first MOVE only resets the baseline and refreshes the "updated" text, so the
				// pull is measured from where movement really began.
				if (moveCount < 2)
				{
					y1 = temp*ev.getRawY();
					UpdataTime();
					return super.onTouchEvent(ev);
				}
				else
				{
					float y2 = temp*ev.getRawY();
					float distance = y2-y1;
					// movY becomes the header padding: distance 0 gives -HvHeight (hidden), and
					// distance HvHeight gives 0 (fully shown).
					float movY = distance-HvHeight;
					switch (mState){
						case NONE:
							// NONE only switches to PULL here; the padding follows on the next
							// MOVE.
							if(distance>0){
								refreshViewByState(PULL);
							}
							break;
						
						case PULL:
							setTopPadding(movY);
							// The 10 px margin past full height is needed before release arms a
							// refresh; going back at or above 0 returns to PULL.
							if (distance >= HvHeight+10) {
								refreshViewByState(RELEASE);
							} else if (distance <= 0) {
								refreshViewByState(NONE);
							}
							break;
							
						case RELEASE:
							setTopPadding(movY);
							if (distance <= 0) {
								refreshViewByState(NONE);
							} else if (distance < HvHeight+10) {
								refreshViewByState(PULL);
							}
							break;
					}
				}
				break;
			default:
				// up, cancel and any other action end the pull
				moveCount = 0;
				// Without a listener, a RELEASE just collapses the header instead of entering
				// REFRESH.
				if (mState == RELEASE) {
					if (iRefreshlistener == null) {
						refreshViewByState(NONE);
					} else {
						refreshViewByState(REFRESH);
						if (ItemHasClickable){
							EnableMove = false;
						}
						iRefreshlistener.onlgListViewRefresh();
					}
				} else if (mState == PULL) {
					refreshViewByState(NONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Both animations are rebuilt on each call; they rotate the arrow 180° about its centre, and
	 * fillAfter keeps the final angle. NONE hides the header but leaves the text and progress bar
	 * as they are, since the next PULL resets them.
	 */
	private void refreshViewByState(int mstate) {
		mState = mstate;
		Animation animationUp = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationUp.setDuration(500);
		animationUp.setFillAfter(true);
		Animation animationDown = new RotateAnimation(180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationDown.setDuration(500);
		animationDown.setFillAfter(true);
		switch (mState) {
		case PULL://下拉
			lgHeaderRLArrow.setVisibility(View.VISIBLE);
			lgHeaderRLProgress.setVisibility(View.GONE);
			lgHeaderRLStateText.setText(getResources().getString(R.string.pull_to_refresh));
			lgHeaderRLArrow.clearAnimation();
			lgHeaderRLArrow.setAnimation(animationDown);
			break;
		case RELEASE://释放
			lgHeaderRLArrow.setVisibility(View.VISIBLE);
			lgHeaderRLProgress.setVisibility(View.GONE);
			lgHeaderRLStateText.setText(getResources().getString(R.string.release_to_refresh));
			lgHeaderRLArrow.clearAnimation();
			lgHeaderRLArrow.setAnimation(animationUp);
			break;
		case REFRESH://刷新中
			// Padding 0 pins the header fully visible while refreshing, whatever the finger
			// distance was.
			setTopPadding(0);
			lgHeaderRLArrow.clearAnimation();
			lgHeaderRLArrow.setVisibility(View.GONE);
			lgHeaderRLProgress.setVisibility(View.VISIBLE);	
			lgHeaderRLStateText.setText(getResources().getString(R.string.refreshing));
			break;
		case NONE:
			lgHeaderRLArrow.clearAnimation();
			setTopPadding(-HvHeight);
			break;
		}
	}
	
	private void UpdataTime(){
		long curT = System.currentTimeMillis();
		// If the clock moved backwards, the stored time is clamped so the elapsed time is 0 rather
		// than negative.
		if(curT < updateTimeMs) updateTimeMs = curT;
		
		// Example: 150000 ms gives 2 whole minutes, formatted into updated_at; anything under
		// 60000 ms shows updated_just_now instead.
		long deltT = curT - updateTimeMs;
		
		String t1 = String.format(Locale.ENGLISH, "%d %s", 
									(deltT/1000)/60,
									getResources().getString(R.string.Time_Minute1));
		String t0 = String.format(Locale.ENGLISH, getResources().getString(R.string.updated_at), t1);
		if(deltT < 0l) t0 = getResources().getString(R.string.time_error);
		else if(deltT < 1000l*60) t0 = getResources().getString(R.string.updated_just_now);
		
		lgHeaderRLUpdatedText.setText(t0);		
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// While EnableMove is false, the height is measured AT_MOST a very large value instead of
		// the parent's spec.
		if(!EnableMove) heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
