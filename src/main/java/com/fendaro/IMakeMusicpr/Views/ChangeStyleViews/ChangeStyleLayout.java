/*
 * A panel of three horizontal lists (styles, instruments, and the types of the chosen style) that
 * edit the numOfStyle, numOfInstrument and numOfType fields of one Pad. The recyclers are found
 * and wired lazily once both a StyleManager and a Pad have been set, in either order, and later
 * calls only re-sync the selections. Taps write to the Pad directly and then call padChanged on
 * the delegate. Choosing a style also reloads the type list, while tapping a locked style asks the
 * delegate to buy it instead. Views with the three recycler ids must be present in this layout by
 * the time both setters have run.
 */
package com.fendaro.IMakeMusicpr.Views.ChangeStyleViews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fendaro.IMakeMusicpr.Data.PresetManager.Pad;
import com.fendaro.IMakeMusicpr.Data.PresetManager.StyleManager;
import com.fendaro.IMakeMusicpr.R;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.InstrumentAdapter;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.RecyclerItemClickListener;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.StyleAdapter;
import com.fendaro.IMakeMusicpr.RecyclerAdapters.TypeAdapter;

public class ChangeStyleLayout extends LinearLayout {

    /**
     * Callbacks for the host: padChanged runs after any tap edits the Pad, and buyStyleWithNum
     * receives the index of a tapped locked style.
     */
    public interface ChangeStyleDelegate {

        void padChanged();
        void buyStyleWithNum(int num);
    }

    /**
     * Optional, since each callback is skipped while this is null.
     */
    public ChangeStyleDelegate delegate;

    // Data
    private StyleManager styleManager;
    /**
     * The Pad being edited. The tap listeners write into this object, so the caller sees each
     * change without a copy step.
     */
    private Pad          pad;

    // Recyclers
    private RecyclerView styleRecycler;
    private RecyclerView instrumentRecycler;
    private RecyclerView typeRecycler;

    // Adapters
    private StyleAdapter      styleAdapter;
    private InstrumentAdapter instrumentAdapter;
    private TypeAdapter       typeAdapter;

    public ChangeStyleLayout(Context context) {
        super(context);
    }

    public ChangeStyleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeStyleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Creates each recycler, its adapter and its tap listener only the first time, while the field
     * is still null, then reports whether all three exist. styleManager must already be set. The
     * listeners read the pad and styleManager fields at tap time, so a later setPad redirects them
     * to the new Pad.
     */
    private boolean checkRecyclers() {

        if (styleRecycler == null) {

            styleRecycler = (RecyclerView) findViewById(R.id.style_recycler);
            styleRecycler.setHasFixedSize(false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            styleRecycler.setLayoutManager(mLayoutManager);
            styleAdapter = new StyleAdapter(getContext(), styleManager.styles);
            styleRecycler.setAdapter(styleAdapter);
            if (pad != null)
                styleAdapter.setmChoiceIndex(pad.numOfStyle);
            styleRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), styleRecycler, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the style that is already selected does nothing.
                    if (position != styleAdapter.getmChoiceIndex()) {
                        boolean isUnlock = styleManager.styles.get(position).isUnlock;
                        if (isUnlock) {
                            // The type list is reloaded for the new style, but pad.numOfType keeps
                            // its old index.
                            pad.numOfStyle = position;
                            styleAdapter.setmChoiceIndex(position);
                            typeAdapter.setmDataSet(styleManager.getStyleTypes(pad.numOfStyle));
                            if (delegate != null)
                                delegate.padChanged();
                        }
                        else {
                            // A locked style leaves the Pad and the highlighted choice unchanged
                            // and only passes the tapped index on.
                            if (delegate != null)
                                delegate.buyStyleWithNum(position);
                        }

                    }

                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }

        if (instrumentRecycler == null) {

            instrumentRecycler = (RecyclerView) findViewById(R.id.instrument_recycler);
            instrumentRecycler.setHasFixedSize(false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            instrumentRecycler.setLayoutManager(mLayoutManager);
            instrumentAdapter = new InstrumentAdapter(getContext(), styleManager.getInstrumentsName());
            instrumentRecycler.setAdapter(instrumentAdapter);
            if (pad != null)
                instrumentAdapter.setmChoiceIndex(pad.numOfInstrument);
            instrumentRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), styleRecycler, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Writes the tapped index into the Pad first, then moves the highlight and
                    // notifies.
                    if (position != instrumentAdapter.getmChoiceIndex()) {
                        pad.numOfInstrument = position;
                        instrumentAdapter.setmChoiceIndex(position);
                        if (delegate != null)
                            delegate.padChanged();
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }

        if (typeRecycler == null) {

            typeRecycler = (RecyclerView) findViewById(R.id.type_recycler);
            typeRecycler.setHasFixedSize(false);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            typeRecycler.setLayoutManager(mLayoutManager);
            // The type data depends on the chosen style, so without a Pad no type adapter is built
            // here.
            if (pad != null) {
                typeAdapter = new TypeAdapter(getContext(), styleManager.getStyleTypes(pad.numOfStyle));
                typeRecycler.setAdapter(typeAdapter);
                typeAdapter.setmChoiceIndex(pad.numOfType);
            }
            typeRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), styleRecycler, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Indices refer to the type list of the current style, as loaded by the style
                    // listener or updatePads.
                    if (position != typeAdapter.getmChoiceIndex()) {
                        pad.numOfType = position;
                        typeAdapter.setmChoiceIndex(position);
                        if (delegate != null)
                            delegate.padChanged();
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }

        return styleRecycler != null
                && instrumentRecycler != null
                && typeRecycler != null;
    }

    /**
     * Either setter may come first, and syncing waits until both the StyleManager and the Pad are
     * present.
     */
    public void setStyleManager(StyleManager styleManager) {
        this.styleManager = styleManager;
        if (pad != null)
            updatePads();
    }

    /**
     * Replacing the Pad re-syncs all three highlights to the new Pad's values.
     */
    public void setPad(Pad pad) {
        this.pad = pad;
        if (styleManager != null)
            updatePads();
    }

    /**
     * Builds the recyclers if needed, then pushes the Pad's style, instrument and type into the
     * adapters. The type data set is replaced before its index is set, because the valid indices
     * depend on the style.
     */
    private void updatePads() {
        if (checkRecyclers()) {

            if (styleAdapter != null)
                styleAdapter.setmChoiceIndex(pad.numOfStyle);
            if (instrumentAdapter != null)
                instrumentAdapter.setmChoiceIndex(pad.numOfInstrument);
            if (typeAdapter != null) {
                typeAdapter.setmDataSet(styleManager.getStyleTypes(pad.numOfStyle));
                typeAdapter.setmChoiceIndex(pad.numOfType);
            }

        }
    }

    /**
     * Asks each list already created to rebind from its current data. Lists not yet built are
     * skipped.
     */
    public void updateStyles() {

        if (styleAdapter != null)
            styleAdapter.notifyDataSetChanged();
        if (instrumentAdapter != null)
            instrumentAdapter.notifyDataSetChanged();
        if (typeAdapter != null)
            typeAdapter.notifyDataSetChanged();
    }
}
