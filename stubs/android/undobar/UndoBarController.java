/*
 * Stand-in for the UndoBar library (android.undobar), which no registry serves. It fills the
 * given bar view (a horizontal LinearLayout) with a message and a button made in code; show makes the bar
 * visible with the message, hide makes it gone, and the button hides the bar and calls onUndo
 * with the token given to show. No animation.
 */
package android.undobar;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UndoBarController {

	public interface UndoListener {
		void onUndo(Parcelable token);
	}

	private final View barView;
	private final TextView messageView;
	private final UndoListener undoListener;
	private Parcelable undoToken;

	public UndoBarController(View undoBarView, UndoListener undoListener) {
		this.barView = undoBarView;
		this.undoListener = undoListener;

		ViewGroup bar = (ViewGroup) undoBarView;
		messageView = new TextView(bar.getContext());
		Button button = new Button(bar.getContext());
		button.setText("Undo");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Parcelable token = undoToken;
				hideUndoBar(false);
				UndoBarController.this.undoListener.onUndo(token);
			}
		});
		// The message takes the width the button leaves.
		bar.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(button);
		hideUndoBar(true);
	}

	public void showUndoBar(boolean immediate, CharSequence message, Parcelable undoToken) {
		this.undoToken = undoToken;
		messageView.setText(message);
		barView.setVisibility(View.VISIBLE);
	}

	public void hideUndoBar(boolean immediate) {
		barView.setVisibility(View.GONE);
		undoToken = null;
	}
}
