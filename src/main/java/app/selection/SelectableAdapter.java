/*
 * Tracks which positions of a RecyclerView list are selected, and switches item clicks between the
 * subclass's own handler and toggling selection. A long press on an item starts selection mode.
 * Once at least one item is selected, or the adapter is locked, plain clicks toggle items instead.
 * Every change runs through updateItem or updateAll: they rewrite the state map, report the count,
 * recompute hasSelection, rebind all rows and then call the change listener. Subclasses draw the
 * selected look and supply the normal click handler.
 */
package app.selection;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    enum SelectionState {
        ACTIVE,
        INACTIVE
    }

    private enum SelectAction {
        SELECT,
        DESELECT
    }

    /**
     * Selection state keyed by adapter position. Its insertion order sets the order of
     * getSelectedPositions, and select, deselect and toggle ignore any position that is not in it.
     */
    private Map<Integer, SelectionState> selectionStates = new LinkedHashMap<>();
    private RecyclerView recyclerView;
    private SelectionCountListener countListener;
    /**
     * True while at least one item is selected; updateSelectionFlag recomputes it after every
     * change.
     */
    boolean hasSelection;
    private SelectionChangeListener selectionListener = null;
    /**
     * When true, clicks toggle items even with nothing selected, and long-press toggling and
     * vibration are suppressed.
     */
    boolean locked;

    public abstract void setItemSelected(View itemView, boolean isSelected);

    protected abstract View.OnClickListener getClickListener(final VH viewHolder, final int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Marks every current position as unselected, so selectItem and deselectItem can find a
        // position before its row is ever bound.
        this.recyclerView = recyclerView;
        for (int i = 0; i < getItemCount(); i++) {
            selectionStates.put(i, SelectionState.INACTIVE);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final View itemView = holder.itemView;

        // In selection mode a selectable row's click toggles it. Otherwise the subclass listener
        // is set only if it returns one.
        if ((hasSelection || locked) && isSelectable(position)) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickToggle(holder.getAdapterPosition());
                }
            });
        } else {
            if (getClickListener(holder, position) != null) {
                itemView.setOnClickListener(getClickListener(holder, position));
            }
        }

        // The long press consumes the event by returning true and starts a selection only outside
        // selection mode. It does not consult isSelectable.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longPressToggle(holder.getAdapterPosition());
                return true;
            }
        });

        bindSelectionState(itemView, holder.getAdapterPosition());
    }

    /**
     * If hasSelection, clickToggle() is called instead
     */
    protected boolean isSelectable(int position) {
        return true;
    }

    public int getSelectedCount() {
        return getSelectedPositions().size();
    }

    public List<Integer> getSelectedPositions() {
        return collectSelectedPositions();
    }

    List<Integer> collectSelectedPositions() {
        List<Integer> selections = new ArrayList<>();
        for (Map.Entry<Integer, SelectionState> entry : selectionStates.entrySet()) {
            if (entry.getValue().equals(SelectionState.ACTIVE)) {
                selections.add(entry.getKey());
            }
        }
        return selections;
    }

    /**
     * Returns false for a position that is not tracked or is already selected. Otherwise it
     * selects the item with haptic feedback and listener callbacks.
     */
    public boolean selectItem(int position) {
        if (selectionStates.containsKey(position)
                    && selectionStates.get(position) == SelectionState.INACTIVE) {
            updateItem(SelectAction.SELECT, position, true, true);
            return true;
        }
        return false;
    }

    public boolean deselectItem(int position) {
        if (selectionStates.containsKey(position)
                    && selectionStates.get(position) == SelectionState.ACTIVE) {
            updateItem(SelectAction.DESELECT, position, true, true);
            return true;
        }
        return false;
    }

    public void selectAll() {
        updateAll(SelectAction.SELECT);
    }

    public void clearSelection() {
        updateAll(SelectAction.DESELECT);
    }

    /**
     * Order matters: the count is reported before hasSelection is recomputed. So deselecting the
     * last item (1 to 0) still reaches the count listener with 0, because hasSelection is still
     * true at that point.
     */
    private void updateItem(SelectAction toggleAction, int positionInt, boolean notifyListener,
                            boolean haptic) {
        // vibrate2 reads hasSelection before it changes, so only the step that enters selection
        // mode vibrates.
        if (haptic) vibrate2();

        Integer position = positionInt;

        if (toggleAction == SelectAction.SELECT) {
            selectionStates.put(position, SelectionState.ACTIVE);
        } else {
            selectionStates.put(position, SelectionState.INACTIVE);
        }

        int selectedCount = collectSelectedPositions().size();
        notifyCountChanged(selectedCount);

        updateSelectionFlag(selectedCount);
        notifyIfAttached();

        // The itemCount given to the listener is the number of tracked positions, not
        // getItemCount().
        if (selectionListener != null && notifyListener) {
            if (toggleAction == SelectAction.SELECT) {
                selectionListener.onItemSelected(positionInt, selectedCount,
                        selectionStates.size());
            } else {
                selectionListener.onItemDeselected(positionInt, selectedCount,
                        selectionStates.size());
            }
        }
    }

    private void toggle(int positionInt) {
        if (selectionStates.containsKey(positionInt)) {
            if (selectionStates.get(positionInt).equals(SelectionState.ACTIVE)) {
                updateItem(SelectAction.DESELECT, positionInt, true, true);
            } else {
                updateItem(SelectAction.SELECT, positionInt, true, true);
            }
        }
    }

    private void longPressToggle(int positionInt) {
        if (!hasSelection && !locked) {
            toggle(positionInt);
        }
    }

    /**
     * Select-all reports the tracked size as the count, e.g. 5 tracked entries gives 5;
     * deselect-all reports 0.
     */
    private void updateAll(SelectAction toggleAction) {
        vibrate2();
        int selectedCount = 0;
        SelectionState selectionState = SelectionState.INACTIVE;

        if (toggleAction == SelectAction.SELECT) {
            selectedCount = selectionStates.size();
            selectionState = SelectionState.ACTIVE;
        }

        // Replacing the value of an existing key is not a structural change, so this loop does not
        // raise ConcurrentModificationException.
        for (Integer key : selectionStates.keySet()) {
            selectionStates.put(key, selectionState);
        }
        notifyCountChanged(selectedCount);

        updateSelectionFlag(selectedCount);
        notifyIfAttached();

        if (selectionListener != null) {
            if (toggleAction == SelectAction.SELECT) {
                selectionListener.onAllSelected(collectSelectedPositions().size(),
                        selectionStates.size());
            } else {
                selectionListener.onAllDeselected(collectSelectedPositions().size(),
                        selectionStates.size());
            }
        }
    }

    private void notifyIfAttached() {
        if (recyclerView != null) {
            notifyDataSetChanged();
        }
    }

    private void clickToggle(int positionInt) {
        if (hasSelection || locked) {
            toggle(positionInt);
        }
    }

    /**
     * A position not seen before is recorded as unselected. The recursive call then takes the
     * first branch and binds it.
     */
    private void bindSelectionState(View itemView, int positionInt) {
        if (selectionStates.containsKey(positionInt)) {
            if (selectionStates.get(positionInt).equals(SelectionState.ACTIVE)) {
                setItemSelected(itemView, true);
            } else {
                setItemSelected(itemView, false);
            }
        } else {
            selectionStates.put(positionInt, SelectionState.INACTIVE);
            bindSelectionState(itemView, positionInt);
        }
    }

    private void updateSelectionFlag(int selectedCount) {
        boolean newFlagState = selectedCount > 0;

        // Only a flip between zero and nonzero triggers this extra rebind.
        if (hasSelection != newFlagState) {
            hasSelection = newFlagState;

            // Rebind all items so their click handling follows the new selection mode
            notifyIfAttached();
        }
    }

    /**
     * Notifies while selecting or locked, even if the count did not change
     */
    private void notifyCountChanged(int selectedCount) {
        // Selecting the first item passes this check because selectedCount > 0, even though
        // hasSelection is still false.
        if (hasSelection || locked || selectedCount > 0) {
            if (countListener != null) {
                countListener.onCountChanged(selectedCount);
            }
        }
    }

    private void vibrate2() {
        // Vibrates for 10 ms only outside selection mode, while attached to a RecyclerView, and
        // when the VIBRATE permission is granted.
        if (!hasSelection && !locked
                    && recyclerView != null
                    && ContextCompat.checkSelfPermission(recyclerView
                            .getContext(), Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator v =
                    (Vibrator) recyclerView
                                   .getContext().getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(10);
        }
    }

    public static interface SelectionChangeListener {
        public void onItemSelected(int position, int selectedCount, int itemCount);
        public void onItemDeselected(int position, int selectedCount, int itemCount);
        public void onAllSelected(int selectedCount, int itemCount);
        public void onAllDeselected(int selectedCount, int itemCount);
    }

}
