/*
 * Callback that receives the current number of selected items whenever the adapter reports a
 * count.
 */
package app.selection;

abstract class SelectionCountListener {

    abstract void onCountChanged(int selectedItemCount);

}
