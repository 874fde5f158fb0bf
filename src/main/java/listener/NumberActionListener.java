/*
 * What a number list row reports to its screen: a tap on the row, or a tap on its delete icon.
 */
package listener;

import model.DidNumber;

public interface NumberActionListener {

    void onNumberSelected(DidNumber number);

    void onDeleteRequested(DidNumber number, int position);
}
