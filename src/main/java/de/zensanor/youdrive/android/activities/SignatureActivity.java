package de.zensanor.youdrive.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.zensanor.android.activities.AbstractAnalyticsFragmentActivityWithHome;
import de.zensanor.android.utils.FileUtil;
import de.zensanor.android.utils.SignatureView;
import de.zensanor.youdrive.android.R;
import de.zensanor.youdrive.android.YouDrive;

import java.io.File;
import java.io.FileOutputStream;

/**
 * This class represents the signing activity.
 *
 */
public class SignatureActivity extends AbstractAnalyticsFragmentActivityWithHome {

    /**
     * True if the activity should be closed after the signature pad was cleared.
     * 
     * @uml.property  name="shouldClose"
     */
    private boolean shouldClose;

    /**
     * The clear button to clear the pad.
     * 
     * @uml.property  name="clear"
     * @uml.associationEnd  
     */
    private Button clear;
    
    /**
     * The done button to save the signature.
     * 
     * @uml.property  name="done"
     * @uml.associationEnd  
     */
    private Button done;
    
    /**
     * The SignatureView represents the signature pad.
     * 
     * @uml.property  name="sv"
     * @uml.associationEnd  
     */
    private SignatureView sv;
    
    /**
     * String representation of the logging tag.
     * 
     * @uml.property  name="TAG"
     */
    public static final String TAG = "SignatureActivity";
    
    /**
     * Holds the name of the used signature file. 
     * 
     * @uml.property  name="sIGNATURE"
     */
    public static final String SIGNATURE = "signature_temp.png";
    
    /**
     * Message code for if a signature was set up and will be returned.
     * 
     * @uml.property  name="rECEIVED_SIGNATURE"
     */
    public static final int RECEIVED_SIGNATURE = 500;
    
    /**
     * Message code for if a signature was set up and will be deleted.
     * 
     * @uml.property  name="dELETED_SIGNATURE"
     */
    public static final int DELETED_SIGNATURE = 501;
    
    /**
     * 
     * {@inheritDoc}
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature);

        // Views must be assigned before the listeners and the resize, because both use the button
        // and pad fields.
        assignElements();
        setListeners();
        // Only the width is changed, without requesting a layout. This takes effect because it
        // runs in onCreate before the first layout pass.
        resizeSignatureField();
    }
    
    /**
     * Releases the view resources.
     */
    @Override
    protected void onDestroy() {
        Log.i("onDestroy", "Signature");
        super.onDestroy();
        // Drawables are unbound while the signature layout is still attached. After the next line,
        // findViewById can no longer find it.
        YouDrive.unbindDrawables(findViewById(R.id.layout_signature));
        setContentView(new View(this));
        System.gc();
    }
    
    /**
     * If the back button is pressed, a message will be shown
     * to confirm the operation.
     * 
     * {@inheritDoc}
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        
        boolean rc = false;

        // Back is routed through the clear listener with shouldClose set. A modified signature
        // then needs confirmation before the pad is cleared and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            shouldClose = true;
            clear.performClick();
        } else {
            rc = super.onKeyDown(keyCode, msg);
        }

        return rc;

    } 

    /**
     * Find all needed view elements.
     * 
     */
    private void assignElements() {
        clear = (Button) findViewById(R.id.signature_button_clear);
        done = (Button) findViewById(R.id.signature_button_done);
        sv = (SignatureView) findViewById(R.id.signature_view);
        
        sv.setBackgroundColor(Color.WHITE);
    }

    /**
     * Resize the signature pad to the screen size.
     * 
     */
    private void resizeSignatureField() {
        // retrieve parameters
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sv.getLayoutParams();
        // set width
        params.width = YouDrive.getScreenWidth();
    }
    
    /**
     * Set the listeners to the view elements.
     * 
     */
    private void setListeners() {
        clear.setOnClickListener(new ClearListener());
        done.setOnClickListener(new DoneListener());
    }
   
    /**
     * Inner class represents a click listener for the clear button of the pad.
     * 
     */
    protected class ClearListener implements View.OnClickListener {

        /**
         * Holds the current context.
         * 
         * @uml.property  name="context"
         */
        Context context;
        
        /**
         * @uml.property  name="dialogClickListener"
         */
        private DialogInterface.OnClickListener dialogClickListener;  
        
        /**
         * Constructor.
         * 
         */
        public ClearListener() {
            // The dialog listener reads sv and shouldClose only when clicked, so it does not
            // depend on context being set first.
            createDialogListener();
            context = SignatureActivity.this;
        }
        
        /**
         * Create a dialog listener if the yes or no button was clicked
         * by the confirmation dialog.
         * 
         */
        private void createDialogListener() {
            dialogClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    
                    switch (which) {
                    
                        case DialogInterface.BUTTON_POSITIVE:{
                            sv.clearSig();
                            // The activity closes only when the clear was triggered by the back
                            // key. The clear button on its own just empties the pad.
                            if(shouldClose){
                                finish();
                            }
                            break;
                        }
                        case DialogInterface.BUTTON_NEGATIVE:{
                            // Declining resets shouldClose, so a later press of the clear button
                            // only clears and does not close.
                            shouldClose = false;
                            break;
                        }
                    }
                    
                }
            };
        }
        
        public void onClick(View v) {            
            
            // activate the dialog if signature was modified
            if(sv.wasModified()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.delete_signature_warning))
                    .setPositiveButton(context.getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(context.getString(R.string.no), dialogClickListener)
                    // Cancelling the dialog declines as well, so it resets shouldClose too.
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            shouldClose = false;
                        }
                    }).show();
            } else {
                sv.clearSig();
                if (shouldClose){
                    finish();
                }
            }
        }

    }

    /**
     * Inner class represents a click listener for the done button of the pad.
     * 
     */
    protected class DoneListener implements View.OnClickListener {

        public DoneListener() {
        }
        
        public void onClick(View v) {
            try {
                Bitmap bitmap = sv.getImage();
                int rc = 0;
                
                if (sv.wasModified()) {
                    Log.i(TAG, "Yes i am modified");
                    
                    // MODE_PRIVATE replaces any earlier content of the file. The quality value
                    // passed for PNG has no effect because PNG is lossless.
                    FileOutputStream fos = openFileOutput(SIGNATURE, Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                    fos.close();
                    
                    rc = RECEIVED_SIGNATURE;
                } else {
                    Log.i(TAG, "No i am not modified");
                    
                    // An unmodified pad removes any earlier signature file at the path FileUtil
                    // gives, so the caller never receives a stale signature.
                    String filename = FileUtil.getImagePath(SIGNATURE, SignatureActivity.this);
                    
                    File file = new File(filename);

                    if (file.exists()) {
                        file.delete();
                    }
                    
                    rc = DELETED_SIGNATURE;
                }
                
                // The bitmap is recycled on both paths and must not be used after this point.
                bitmap.recycle();
                
                Intent parentIntent = new Intent();
                // The result code is RECEIVED_SIGNATURE or DELETED_SIGNATURE, not RESULT_OK, so
                // the caller must check for these two codes.
                setResult(rc, parentIntent);
                finish();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            
        }
    }

    
    @Override
    public String getAnalyticsTag() {
        return TAG;
    }

}
