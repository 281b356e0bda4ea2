/*
 * A sortable, scrollable multi-column list panel for AWT. Each row is an ItemData wrapped in a
 * ColorUtil that holds its colours and flags, stored in the items Vector; paintRow draws rows into
 * the ItemListCanvas body, while paint draws the column header and a vertical Scrollbar sits at
 * the right. Clicking a header makes that column the sort key: setCurrentColumn calls refresh,
 * which sets dirty, and resort clears dirty after sorting. New items go to their sorted place by
 * binary search. selectedIndex and scrollOffset are kept consistent through inserts, removals,
 * reversals and sorts, and the panel posts select, deselect, action and tooltip events.
 */
package chat;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

public final class ColumnTable extends Panel implements Stringifier {
	public Color selectedColor = new Color(3355545);
	public Color textColor = ColorPicker.defaultText;
	/**
	 * Exposed to the package through getAccentColor.
	 */
	private static final Color accentColor = new Color(16737894);
	/**
	 * Static, so the cursor probe in the constructor runs once per JVM and its result holds for
	 * every table.
	 */
	private static boolean handCursorEnabled;
	private static boolean cursorInitDone = false;
	private boolean altSort = false;
	/**
	 * Pixel height of one row including its one-pixel separator; rowAt and rowTop divide and
	 * multiply by it, so it must stay non-zero.
	 */
	private int rowHeight;
	/**
	 * Pixels of content scrolled off the top of the body; updateScrollBar copies it back from the
	 * scrollbar so it stays inside the scrollbar's range.
	 */
	private int scrollOffset = 0;
	/**
	 * Row index into items, or -1 when nothing is selected; every reorder, insert and removal
	 * re-aims it at the same item.
	 */
	private int selectedIndex = -1;
	private int headerHeight;
	/**
	 * ColorUtil wrappers in display order; the ItemData itself is each wrapper's owner.
	 */
	private Vector items = new Vector();
	private Vector columns = new Vector();
	private Scrollbar scrollBar;
	private String tooltip;
	private String lastTooltip;
	/**
	 * X of the previous drag point while resizing, so each MOUSE_DRAG applies only the change
	 * since the last one.
	 */
	private int dragStartX;
	private ListColumn resizingColumn;
	private ListColumn pressedColumn;
	/**
	 * The sort-key column; while null, items keep insertion order and insertItem uses the index it
	 * is given.
	 */
	private ListColumn currentColumn;
	/**
	 * True while the pressed header cell is drawn sunk, meaning the pointer is still over it.
	 */
	private boolean armed;
	private boolean ascending = true;
	private boolean secondarySort = false;
	/**
	 * When false, header clicks are ignored and layout maths uses a two-pixel right margin in
	 * place of the scrollbar width.
	 */
	private boolean hasScrollBar = false;
	private boolean readOnly = false;
	boolean dirty = false;
	/**
	 * A pseudo-column for the header cell above the scrollbar; clicking it flips the sort
	 * direction.
	 */
	private ListColumn sortButton = new ListColumn(null, null);
	private Color normalColor = ColorPicker.defaultFace;
	private Color activeColor = new Color(9211020);
	private ItemListCanvas body = new ItemListCanvas(this);

	/**
	 * Only acts when header clicks are enabled and the column really changes; the header is
	 * repainted to show the new key and the body is refreshed with dirty set.
	 */
	public final void setCurrentColumn(ListColumn listColumn) {
		if (hasScrollBar && listColumn != currentColumn) {
			currentColumn = listColumn;
			repaint();
			refresh();
		}
	}

	public final void enableScrollBar() {
		hasScrollBar = true;
		repaint();
		body.repaint();
	}

	/**
	 * Re-sorts every row by the current column; the selected item is looked up again by equality
	 * because its index moves.
	 */
	final void resort() {
		if (currentColumn != null) {
			ItemData itemData = getSelected();
			quickSort(items, 0, items.size() - 1, currentColumn);
			if (itemData != null)
				selectedIndex = indexOf(itemData);
		}
		dirty = false;
	}

	/**
	 * Sets dirty before asking for a body repaint, so whatever paints next sees that the order is
	 * stale.
	 */
	private synchronized void scheduleRepaint(long l) {
		dirty = true;
		repaintCanvas(l);
	}

	public final synchronized void refresh() {
		scheduleRepaint(0L);
	}

	/**
	 * Flips the order in place by swapping mirrored pairs. This is cheaper than a full sort when
	 * only the direction changes, then the selection is re-found.
	 */
	private synchronized void reverseItems() {
		int n = items.size();
		ItemData itemData = getSelected();
		for (int n2 = 0; n2 < n / 2; ++n2) {
			Object object = items.elementAt(n2);
			items.setElementAt(items.elementAt(n - n2 - 1), n2);
			items.setElementAt(object, n - n2 - 1);
		}
		if (itemData != null)
			selectedIndex = indexOf(itemData);
		body.repaint();
	}

	/**
	 * Checks highlighted columns starting from the current one and wrapping around. With columns
	 * [A,B,C] and B current, it compares B, then C, then A, and the first non-zero result wins.
	 * Non-highlighted columns never take part.
	 */
	private int compare(ItemData itemData, ItemData itemData2) {
		int n = 0;
		int n2 = columns.indexOf(currentColumn);
		int n3 = columns.size();
		for (int n4 = 0; n4 < n3; ++n4) {
			ListColumn listColumn;
			if ((listColumn = (ListColumn) columns.elementAt((n4 + n2) % n3)).highlighted) {
				// For user entries the name column sorts by "rp" in alternate mode, or by "name2"
				// unless secondary sorting is on. Otherwise it sorts by the column key itself.
				if (itemData instanceof UserEntry && "name".equals(listColumn.key)) {
					if (altSort)
						n = itemData.compareBy(itemData2, "rp");
					else if (!secondarySort)
						n = itemData.compareBy(itemData2, "name2");
					else
						n = itemData.compareBy(itemData2, listColumn.key);
				} else
					n = itemData.compareBy(itemData2, listColumn.key);
				if (n != 0)
					break;
			}
		}
		// Descending order negates the result, so callers always receive display order.
		if (ascending)
			return n;
		return -n;
	}

	/**
	 * In-place quicksort over the range lo..hi inclusive, using the middle element as pivot. The
	 * comparisons go through compare, so they follow currentColumn and the direction.
	 */
	private void quickSort(Vector vector, int n, int n2, ListColumn listColumn) {
		if (n2 > n) {
			int n3 = columns.indexOf(listColumn);
			int n4 = columns.size();
			int n5 = (n + n2) / 2;
			int n6 = n2;
			int n7 = n;
			ItemData itemData = ((ColorUtil) vector.elementAt(n5)).owner;
			while (n7 <= n6) {
				// i skips elements that sort before the pivot and j skips elements that sort after
				// it; the bounds checks keep both inside the range.
				while (n7 < n2 && compare(itemData, ((ColorUtil) vector.elementAt(n7)).owner) > 0)
					++n7;
				while (n6 > n && compare(itemData, ((ColorUtil) vector.elementAt(n6)).owner) < 0)
					--n6;
				if (n7 < n6) {
					Object object = vector.elementAt(n7);
					Object object2 = vector.elementAt(n6);
					vector.setElementAt(object, n6);
					vector.setElementAt(object2, n7);
				}
				if (n7 <= n6) {
					++n7;
					--n6;
				}
			}
			// The pointers have crossed: recurse on lo..j and i..hi, the two sides that are still
			// unsorted.
			if (n < n6)
				quickSort(vector, n, n6, listColumn);
			if (n7 < n2)
				quickSort(vector, n7, n2, listColumn);
		}
		dirty = false;
	}

	public final int itemCount() {
		return items.size();
	}

	/**
	 * Maps a y inside the body to a row: with rowHeight 19 and scrollOffset 40, y 5 gives
	 * (5+40)/19 = row 2.
	 */
	public final synchronized int rowAt(int n) {
		return (n + scrollOffset) / rowHeight;
	}

	/**
	 * Hit-tests header x positions using each column's minWidth. A column that follows one with
	 * minWidth 0 also takes that column's width, so a zero-minWidth column's area merges into its
	 * neighbour. The strip above the scrollbar returns sortButton, a negative x returns null, and
	 * anything past the earlier columns falls to the last one.
	 */
	private ListColumn columnAt(int n) {
		Dimension dimension = size();
		int n2 = hasScrollBar ? scrollBar.size().width : 2;
		int n3 = columns.size();
		if (n < 0)
			return null;
		if (n > dimension.width - n2 && n < dimension.width)
			return sortButton;
		int n4 = -2;
		int n5 = -1;
		int n6 = 0;
		for (int i = 0; i < n3 - 1; ++i) {
			ListColumn listColumn;
			int n7 = (listColumn = (ListColumn) columns.elementAt(i)).minWidth;
			int n8 = listColumn.width;
			int n9 = n4 + n7;
			if (n5 == 0)
				n9 += n6;
			if (n <= n9 && n >= n4)
				return listColumn;
			n4 = n9;
			n5 = n7;
			n6 = n8;
		}
		return (ListColumn) columns.elementAt(n3 - 1);
	}

	/**
	 * Same idea as columnAt but using plain widths, returning -1 for a negative x and -2 for the
	 * sort-button strip.
	 */
	public final int columnIndexAt(int n) {
		Dimension dimension = size();
		int n2 = hasScrollBar ? scrollBar.size().width : 2;
		if (n < 0)
			return -1;
		if (n > dimension.width - n2 && n < dimension.width)
			return -2;
		int n3 = -2;
		for (int i = 0; i < columns.size() - 1; ++i) {
			int n4 = n3 + ((ListColumn) columns.elementAt(i)).width;
			if (n <= n4 && n >= n3)
				return i;
			n3 = n4;
		}
		return columns.size() - 1;
	}

	/**
	 * Inverse of rowAt: row 2 with rowHeight 19 and scrollOffset 40 starts at 38-40 = -2, so one
	 * pixel row is hidden above the body.
	 */
	public final synchronized int rowTop(int n) {
		return n * rowHeight - scrollOffset;
	}

	public final ListColumn getColumn(int n) {
		return (ListColumn) columns.elementAt(n);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final synchronized ItemData getSelected() {
		if (selectedIndex >= 0)
			return getItem(selectedIndex);
		return null;
	}

	public final void repaintItem(ItemData itemData) {
		repaintRowDelayed(0L, indexOf(itemData));
	}

	/**
	 * Paints at once through the body's Graphics rather than queueing a repaint. Out-of-range
	 * rows, including -1, are skipped, as are calls made while the body has no Graphics.
	 */
	private synchronized void repaintRowIfVisible(int n) {
		Graphics graphics;
		if (n >= 0 && n < items.size() && (graphics = body.getGraphics()) != null) {
			paintRow(n, graphics);
			graphics.dispose();
		}
	}

	/**
	 * Height is rowHeight-1 so the repaint stops at the row's separator line.
	 */
	private void repaintRowDelayed(long l, int n) {
		body.repaint(l, 0, rowTop(n), body.size().width, rowHeight - 1);
	}

	protected final synchronized void paintRow(int n, Graphics graphics) {
		int n3;
		if (graphics != null && isShowing()) {
			int n2 = rowTop(n);
			int n4 = columns.size();
			int n5 = hasScrollBar ? scrollBar.size().width : 2;
			Dimension dimension = body.size();
			graphics.setColor(Color.white);
			if (n >= items.size())
				return;
			ColorUtil cellState = (ColorUtil) items.elementAt(n);
			// The separator is drawn in white along the row's last pixel line before the cells
			// cover the rest.
			graphics.drawLine(0, n2 + rowHeight - 1, dimension.width, n2 + rowHeight - 1);
			int n6 = 0;
			for (int i = 0; i < n4; ++i) {
				ListColumn listColumn;
				ListColumn listColumn2 = listColumn = (ListColumn) columns.elementAt(i);
				// The last column stretches to the body's right edge, and the first is one pixel
				// narrower than its width.
				if (i == n4 - 1)
					n3 = dimension.width - n6;
				else {
					n3 = listColumn2.width;
					if (i == 0)
						n3--;
				}
				if (n == selectedIndex)
					graphics.setColor(selectedColor);
				else
					graphics.setColor(cellState.highlight);
				graphics.fillRect(n6, n2, n3, rowHeight - 1);
				// Indent 1 and larger indents get outlines of different colours around the whole
				// row.
				if (cellState.indent > 0) {
					if (cellState.indent == 1)
						graphics.setColor(new Color(39168));
					else
						graphics.setColor(new Color(12566528));
					graphics.drawRect(0, n2, dimension.width, rowHeight - 3);
				}
				listColumn2.drawCell(graphics, cellState, cellState.owner.getProperty(listColumn2.key), n6, n2, n3, rowHeight, n == selectedIndex);
				n6 += n3;
				// Stops once drawing has passed the area left of the scrollbar margin.
				if (n6 > dimension.width - n5)
					break;
			}
		}
	}

	public final void setAltSort(boolean altSort) {
		this.altSort = altSort;
	}

	public final boolean isAltSort() {
		return altSort;
	}

	/**
	 * Header x where column n begins, starting at 1 and using the same merge rule as columnAt:
	 * with minWidths [0,30] and a first width of 20, column 2 starts at 1+0+(30+20) = 51.
	 */
	private int columnStart(int n) {
		int n2 = 1;
		for (int i = 0; i < n; ++i) {
			int n3 = ((ListColumn) columns.elementAt(i)).minWidth;
			if (i > 0) {
				ListColumn listColumn = (ListColumn) columns.elementAt(i - 1);
				if (listColumn.minWidth == 0)
					n3 += listColumn.width;
			}
			n2 += n3;
		}
		return n2;
	}

	/**
	 * Linear scan using equals on each owner; returns -1 if the item is absent.
	 */
	public final synchronized int indexOf(ItemData itemData) {
		for (int i = 0; i < items.size(); ++i) {
			if (((ColorUtil) items.elementAt(i)).owner.equals(itemData))
				return i;
		}
		return -1;
	}

	public final synchronized void selectItem(ItemData itemData) {
		int n;
		if ((n = indexOf(itemData)) >= 0)
			selectIndex(n);
	}

	/**
	 * A positive n moves the content down and lowers scrollOffset. The shifted area is repainted
	 * through the Graphics that scrollAndClip returns.
	 */
	private synchronized void scrollBy(int n) {
		Dimension dimension = body.size();
		scrollOffset -= n;
		Graphics graphics = body.scrollAndClip(0, dimension.width, dimension.height - 1, n);
		body.paint(graphics);
		graphics.dispose();
	}

	/**
	 * Splits a scroll into steps of n2 pixels plus the remainder: n=-45 with n2=19 makes steps of
	 * -19, -19 and -7.
	 */
	private synchronized void scrollSmooth(int n, int n2) {
		int n3 = n >= 0 ? n : -n;
		for (int i = 0; i < n3 / n2; ++i)
			scrollBy(n >= 0 ? n2 : -n2);
		if (n3 % n2 != 0)
			scrollBy(n >= 0 ? n3 % n2 : -(n3 % n2));
	}

	public final synchronized ItemData getItem(int n) {
		return ((ColorUtil) items.elementAt(n)).owner;
	}

	/**
	 * An out-of-range index clears the selection. Re-selecting the current index still posts
	 * LIST_SELECT again, and setMarkedAt relies on that.
	 */
	public final synchronized void selectIndex(int n) {
		if (n >= 0 && n < items.size()) {
			if (selectedIndex != n) {
				int n2 = selectedIndex;
				selectedIndex = n;
				repaintRowIfVisible(n2);
				repaintRowIfVisible(n);
			}
			int n3 = 0;
			// The lowest row top that stays fully visible: body height 100 and rowHeight 19 give
			// 83, so a row at top 95 scrolls the content up by 12.
			int n4 = body.size().height - rowHeight + 2;
			int n5;
			if ((n5 = rowTop(n)) < 0)
				n3 = -n5;
			else if (n5 > n4)
				n3 = n4 - n5;
			if (n3 != 0) {
				scrollBy(n3);
				// Keeps the scrollbar thumb matched to the offset that scrollBy just changed.
				scrollBar.setValue(scrollOffset);
			}
			postEvent(new Event(this, Event.LIST_SELECT, getItem(n)));
		} else {
			int n2 = selectedIndex;
			selectedIndex = -1;
			repaintRowIfVisible(n2);
			postEvent(new Event(this, Event.LIST_DESELECT, null));
		}
	}

	private synchronized void insertItem(ItemData itemData, int n) {
		// With a sort column, the requested index is replaced by the sorted position.
		if (currentColumn != null) {
			// binary search for the sorted insertion point
			int low = 0;
			int high = items.size() - 1;
			int mid = 0;
			int pos;
			search: {
				if (high == -1) {
					pos = 0;
				} else {
					int cmp;
					// If the new item sorts after the last row, it is appended without searching.
					if ((cmp = compare(itemData, ((ColorUtil) items.elementAt(high)).owner)) <= 0) {
						while (true) {
							if (low > high) {
								// When the search ends without a match, the last comparison
								// decides whether the item goes before or after mid. For keys
								// [2,4,6], inserting 5 ends at mid 2 with cmp < 0, so pos is 2,
								// before 6. An equal key is inserted at the matching element's
								// index, ahead of it.
								if (cmp >= 0) {
									pos = mid + 1;
									break search;
								}
								break;
							}
							mid = low + (high - low) / 2;
							if ((cmp = compare(itemData, ((ColorUtil) items.elementAt(mid)).owner)) == 0)
								break;
							if (cmp < 0)
								high = mid - 1;
							else
								low = mid + 1;
						}
						pos = mid;
					} else {
						pos = high + 1;
					}
				}
			}
			n = pos;
		}
		items.insertElementAt(new ColorUtil(itemData), n);
		// Rows at or below the insertion point move down one, so the selection index follows its
		// item.
		if (selectedIndex >= n)
			++selectedIndex;
		int top = rowTop(n);
		if (isShowing()) {
			// If the view sits at the bottom and the row was appended there, scroll one row so the
			// new last row comes into view.
			if (scrollOffset == scrollBar.getMaximum() - scrollBar.getVisibleAmount() && scrollOffset > 0 && n == items.size() - 1)
				scrollSmooth(-rowHeight, rowHeight);
			else {
				Dimension dimension = body.size();
				if (top >= 0 && top < dimension.height) {
					// Otherwise shift the visible rows below the insertion point down by one row,
					// then paint the new row into the gap.
					if (items.size() > 1)
						body.scrollAndClip(top - 1, dimension.width, dimension.height - top, rowHeight);
					repaintRowDelayed(0L, n);
				}
			}
		}
		// A row inserted above the viewport pushes content down, so the offset grows by a row to
		// keep the visible rows still.
		if (top < 0)
			scrollOffset += rowHeight;
		updateScrollBar();
	}

	/**
	 * Finds a sortable column whose right edge is within three pixels of a header press. The scan
	 * stops once x is left of an edge, and the last column can never be resized.
	 */
	private ListColumn findResizableColumn(Event event) {
		if (event.y < headerHeight) {
			int n = 0;
			for (int i = 0; i < columns.size() - 1; ++i) {
				ListColumn listColumn;
				n += (listColumn = (ListColumn) columns.elementAt(i)).width;
				if (event.x > n - 4 && event.x < n + 4 && listColumn.sortable)
					return listColumn;
				if (event.x < n)
					return null;
			}
		}
		return null;
	}

	@Override
	public final String asText(Object object) {
		return tooltip;
	}

	@Override
	public final boolean handleEvent(Event event) {
		switch (event.id) {
			case Event.MOUSE_DOWN: {
				requestFocus();
				// A press on a column edge starts a resize and takes priority over a header click.
				if ((resizingColumn = findResizableColumn(event)) != null) {
					dragStartX = event.x;
					pressedColumn = null;
					return true;
				}
				if (!hasScrollBar)
					return true;
				pressedColumn = columnAt(event.x);
				// Only highlighted columns can be pressed; the pressed cell is drawn sunk at once.
				if (pressedColumn.highlighted) {
					Graphics graphics = getGraphics();
					paintColumnHeader(graphics, pressedColumn, true, pressedColumn == currentColumn);
					graphics.dispose();
					armed = true;
				} else
					pressedColumn = null;
				return true;
			}
			case Event.MOUSE_UP:
				if (!armed || !hasScrollBar || event.target != this || pressedColumn == null)
					break;
				// The sort button reverses the rows rather than re-sorting. Clicking the current
				// key column changes nothing but its pressed look, and any other column becomes
				// the key.
				if (pressedColumn == sortButton || pressedColumn == currentColumn) {
					if (pressedColumn == sortButton) {
						ascending = !ascending;
						reverseItems();
					}
					Graphics graphics = getGraphics();
					paintColumnHeader(graphics, pressedColumn, false, pressedColumn == currentColumn);
					graphics.dispose();
					break;
				}
				setCurrentColumn(pressedColumn);
				break;
			case Event.MOUSE_DRAG: {
				Graphics graphics;
				if (event.target == this && resizingColumn != null) {
					int n2 = resizingColumn.width;
					int n = event.x;
					int n4 = size().width;
					int n5 = hasScrollBar ? scrollBar.size().width : 2;
					// Clamps the drag to the area left of the scrollbar, then enforces a 15-pixel
					// minimum width. With width 40, dragStartX 100 and x 70, the width would be
					// 10, so x becomes 75 and the width 15.
					if (n > n4 - n5)
						n = n4 - n5;
					int n3;
					if ((n3 = n2 + (n - dragStartX)) < 15) {
						n += 15 - n3;
						n3 = 15;
					}
					if (n3 != n2)
						resizingColumn.setWidth(n3);
					// Stores the clamped x, so dragging past a limit and back does not add up as
					// phantom movement.
					dragStartX = n;
				}
				if (event.target == this && pressedColumn != null) {
					// The pressed cell is drawn sunk only while the pointer stays over it inside
					// the header, which gives button-like press and cancel.
					boolean bl = event.y >= 0 && event.y < headerHeight && columnAt(event.x) == pressedColumn;
					if (armed && !bl) {
						armed = false;
						graphics = getGraphics();
						paintColumnHeader(graphics, pressedColumn, false, pressedColumn == currentColumn);
						graphics.dispose();
					} else if (!armed && bl) {
						armed = true;
						graphics = getGraphics();
						paintColumnHeader(graphics, pressedColumn, true, pressedColumn == currentColumn);
						graphics.dispose();
					}
				}
				return true;
			}
			case Event.MOUSE_MOVE:
				break;
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE: {
				int n;
				// Applies the difference between the old offset and the scrollbar's new value,
				// whatever kind of scroll event caused it.
				if ((n = scrollOffset - scrollBar.getValue()) != 0)
					scrollBy(n);
				return true;
			}
			case Event.KEY_PRESS:
			case Event.KEY_ACTION: {
				int n = items.size();
				// Up and Down move the selection one row; Enter, or a key code of 13, posts
				// ACTION_EVENT with the selected item.
				if (event.key == Event.DOWN && selectedIndex < n - 1)
					selectIndex(selectedIndex + 1);
				else if (event.key == Event.UP && selectedIndex > 0)
					selectIndex(selectedIndex - 1);
				else if ((event.key == Event.ENTER || event.key == 13) && selectedIndex >= 0)
					postEvent(new Event(this, Event.ACTION_EVENT, getSelected()));
				return true;
			}
			default: {
				return super.handleEvent(event);
			}
		}
		// header hover: announce the tooltip of the column under the mouse
		if (event.target == this && event.y < headerHeight) {
			ListColumn listColumn = hasScrollBar && event.x > size().width - scrollBar.size().width ? sortButton : columnAt(event.x);
			if (listColumn != null) {
				tooltip = (currentColumn == listColumn) ? null : listColumn.title;
				if (tooltip == null || !tooltip.equals(lastTooltip)) {
					postEvent(new Event(this, 7689, tooltip));
					lastTooltip = tooltip;
				}
			}
		}
		// Shows the east-resize cursor (predefined type 11) over draggable column edges, but only
		// where the constructor's cursor probe succeeded.
		if (handCursorEnabled)
			if (findResizableColumn(event) != null)
				setCursor(Cursor.getPredefinedCursor(11));
			else
				setCursor(Cursor.getDefaultCursor());
		return false;
	}

	/**
	 * The scrollbar range is total content height minus 2. The scrollbar may clamp the value, so
	 * scrollOffset is read back from it. A deselect event is posted whenever nothing is selected.
	 */
	protected final void updateScrollBar() {
		int n = body.size().height;
		int n2 = items.size() * rowHeight - 2;
		scrollBar.setValues(scrollOffset, n, 0, n2);
		scrollOffset = scrollBar.getValue();
		if (selectedIndex < 0)
			postEvent(new Event(this, Event.LIST_DESELECT, null));
	}

	@Override
	public final void resize(int n, int n2) {
		// Only the body is resized, with the scrollbar width and the header height taken away.
		body.resize(n - scrollBar.size().width, n2 - headerHeight);
	}

	@Override
	public final void resize(Dimension dimension) {
		resize(dimension.width, dimension.height);
	}

	public final int getRowHeight() {
		return rowHeight;
	}

	public final void setRowHeight(int n) {
		rowHeight = n;
		// One line of scrolling moves one row.
		scrollBar.setLineIncrement(n);
		updateScrollBar();
		body.repaint();
	}

	public final void addColumn(ListColumn listColumn) {
		insertColumn(listColumn, columns.size());
	}

	/**
	 * Sets the back-reference from the column to this table.
	 */
	public final void insertColumn(ListColumn listColumn, int n) {
		columns.insertElementAt(listColumn, n);
		listColumn.owner = this;
	}

	public final void addItem(ItemData itemData) {
		insertItem(itemData, items.size());
	}

	/**
	 * A fresh ColorUtil replaces the old one, so colours and flags set on the old row are not
	 * carried over.
	 */
	public final synchronized void setItem(ItemData itemData, int n) {
		items.setElementAt(new ColorUtil(itemData), n);
		// With a sort column the replaced row may need to move, so the full refresh sets dirty;
		// otherwise only that row is repainted, after a 200 ms delay.
		if (currentColumn != null)
			refresh();
		else
			repaintRowDelayed(200L, n);
	}

	public final boolean removeItem(ItemData itemData) {
		int n;
		if ((n = indexOf(itemData)) != -1) {
			// When the selected row is removed, the next row is selected and the index is then
			// decremented, so it points at that same item once the row is gone. Removing the last
			// row selects the previous one instead. A row removed above the selection moves the
			// index up with its item.
			if (selectedIndex == n) {
				if (n == items.size() - 1)
					selectIndex(n - 1);
				else {
					selectIndex(n + 1);
					--selectedIndex;
				}
			} else if (selectedIndex > n)
				--selectedIndex;
			int n2;
			items.elementAt(n);
			items.removeElementAt(n);
			int n3 = rowTop(n);
			Dimension dimension = body.size();
			// Only a removed row that was at least partly visible needs a pixel shift; n2 is how
			// much of it was on screen.
			if (n3 < dimension.height && n3 > -rowHeight && isShowing()) {
				int n4;
				int n5;
				if (n3 < 0) {
					n2 = n3 + rowHeight;
					n3 = 0;
				} else {
					n2 = rowHeight;
				}
				n4 = scrollBar.getMaximum() - scrollBar.getVisibleAmount();
				// Near the bottom of the scroll range the view is pulled back by the freed space,
				// so no blank row is left at the end. Elsewhere the rows below simply move up.
				if (scrollOffset > n4 - rowHeight && n4 != 0 && scrollOffset != 0)
					if (scrollOffset < rowHeight) {
						n5 = n3 + scrollOffset;
						scrollSmooth(scrollOffset, scrollOffset);
						int n6 = dimension.height - n5 - 1;
						body.paint(body.scrollAndClip(n5, dimension.width, n6, -n2));
					} else {
						scrollOffset -= rowHeight;
						body.paint(body.scrollAndClip(0, dimension.width, n3 + rowHeight, rowHeight));
					}
				else
					body.paint(body.scrollAndClip(n3, dimension.width, dimension.height - n3 - 1, -n2));
			}
			updateScrollBar();
			return true;
		}
		return false;
	}

	/**
	 * Resets selection, offset and scrollbar together and announces the deselect.
	 */
	public final synchronized void clearItems() {
		items.removeAllElements();
		selectedIndex = -1;
		scrollOffset = 0;
		scrollBar.setValues(0, 0, 0, 0);
		body.repaint();
		postEvent(new Event(this, Event.LIST_DESELECT, null));
	}

	public final void repaintColumn(ListColumn listColumn) {
		int n;
		if ((n = columns.indexOf(listColumn)) >= 0) {
			int n2 = 0;
			for (int i = 0; i < n; ++i)
				n2 += ((ListColumn) columns.elementAt(i)).width;
			// The last column's repaint area runs to the panel's right edge minus the scrollbar
			// margin, matching how it is painted.
			if (n == columns.size() - 1) {
				int n3 = columnStart(n);
				repaintArea(n2, size().width - n3 - (hasScrollBar ? scrollBar.size().width : 2) + 1, body.size().height);
			} else
				repaintArea(n2, ((ListColumn) columns.elementAt(n)).width, body.size().height);
		}
	}

	public final void repaintAll() {
		repaintCanvas(0L);
	}

	private void repaintCanvas(long l) {
		if (isShowing())
			body.repaint(l);
	}

	private void repaintArea(int n, int n2, int n3) {
		if (isShowing())
			body.repaint(n, 0, n2, n3);
	}

	protected static void drawText(Graphics graphics, String string, int n, int n2, int n3) {
		ColumnTable.drawClippedText(graphics, string, n, 0, n2, n3, 0, false, 0);
	}

	/**
	 * Draws text vertically centred in a box of height n4: with y 0, height 19 and ascent 12, the
	 * baseline is 0+(19+12)/2-1 = 14. A non-zero n6 measures the text as if it already ended in
	 * "...". Alignment n5 is 1 for centre, 2 for right and anything else for left. bl draws a red
	 * strike line.
	 */
	protected static void drawClippedText(Graphics graphics, String string, int n, int n2, int n3, int n4, int n5, boolean bl, int n6) {
		int n7 = n2 + (n4 + graphics.getFontMetrics().getAscent()) / 2 - 1;
		FontMetrics fontMetrics = graphics.getFontMetrics();
		int n8 = fontMetrics.stringWidth(string);
		if (n6 != 0)
			n8 = fontMetrics.stringWidth(string + "...");
		if (n8 > n3) {
			// binary search for the longest prefix that fits with an ellipsis
			int n9 = fontMetrics.stringWidth("...");
			int n10 = string.length();
			int n11 = 0;
			int n12 = n10;
			int n13 = n10;
			String string2 = string;
			while (n12 > n11) {
				string2 = string.substring(0, n13);
				n8 = fontMetrics.stringWidth(string2) + n9;
				if (n6 != 0)
					n8 = fontMetrics.stringWidth(string2 + "...") + n9;
				if (n8 <= n3 && n13 == n10)
					break;
				if (n8 < n3)
					n11 = n13 + 1;
				else
					n12 = n13;
				n13 = (n11 + n12) / 2;
			}
			// The last probe may be too wide; the longest prefix that fitted is one shorter than n11.
			string2 = string.substring(0, Math.max(n11 - 1, 0));
			n8 = fontMetrics.stringWidth(string2) + n9;
			string = string2 + "...";
		}
		int n14;
		switch (n5) {
			case 1: {
				n14 = n + (n3 - n8) / 2;
				break;
			}
			case 2: {
				n14 = n + n3 - n8;
				break;
			}
			default: {
				n14 = n;
			}
		}
		graphics.drawString(string, n14, n7);
		if (bl) {
			graphics.setColor(Color.red);
			graphics.drawLine(n14, n2 + n4 / 2, n14 + n8, n2 + n4 / 2);
		}
	}

	/**
	 * Works out the header cell's x and width with the same rules paint uses. The sort button
	 * fills the strip above the scrollbar, and the last column runs to it.
	 */
	private void paintColumnHeader(Graphics graphics, ListColumn listColumn, boolean bl, boolean bl2) {
		int n;
		int n2;
		Dimension dimension = size();
		int n3 = hasScrollBar ? scrollBar.size().width : 2;
		if (listColumn == sortButton) {
			n2 = n3 - 2;
			n = dimension.width - n3 + 1;
		} else {
			int n4 = columns.indexOf(listColumn);
			n = columnStart(n4);
			if (n4 == columns.size() - 1)
				n2 = dimension.width - n - n3 + 1;
			else {
				n2 = listColumn.width;
				if (n4 > 0) {
					ListColumn listColumn2 = (ListColumn) columns.elementAt(n4 - 1);
					if (listColumn2.minWidth == 0)
						n2 += listColumn2.width;
				}
			}
		}
		paintHeaderCell(graphics, listColumn, n, n2, headerHeight, bl, bl2);
	}

	/**
	 * Draws a 3D header cell: pressed or current cells use the active colour and swap the light
	 * and dark edges, so they look sunk.
	 */
	private void paintHeaderCell(Graphics graphics, ListColumn listColumn, int n, int n2, int n3, boolean bl, boolean bl2) {
		Color color;
		Color color2;
		Color color3;
		if (bl || bl2)
			color = activeColor;
		else
			color = normalColor;
		Color color4 = color.brighter();
		Color color5 = color.darker();
		graphics.setColor(color);
		graphics.fillRect(n + 1, 2, n2 - 2, n3 - 3);
		if (bl || bl2)
			color2 = color5;
		else
			color2 = color4;
		graphics.setColor(color2);
		graphics.drawLine(n, 1, n, n3 - 1);
		graphics.drawLine(n, 1, n + n2 - 1, 1);
		if (bl || bl2)
			color3 = color4;
		else
			color3 = color5;
		graphics.setColor(color3);
		graphics.drawLine(n + n2 - 1, n3 - 1, n + n2 - 1, 1);
		graphics.drawLine(n, n3 - 1, n + n2 - 1, n3 - 1);
		if (listColumn == sortButton) {
			// sort direction arrow
			graphics.setColor(Color.black);
			for (int i = 0; i < 4; ++i) {
				int n4 = n3 / 2 + (ascending ? (i << 1) - 4 : -((i << 1) - 4));
				graphics.drawLine(n + n2 / 2 - i - 1, n4, n + n2 / 2 + i - 1, n4);
			}
		} else {
			listColumn.drawValue(graphics, n, n2, n3, bl, bl2);
		}
	}

	public final void setSecondarySort(boolean bl) {
		secondarySort = bl;
	}

	public final void setReadOnly(boolean bl) {
		readOnly = bl;
	}

	public final boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public final void paint(Graphics graphics) {
		int n;
		int n2;
		Color color = ColorPicker.defaultFace;
		Color color2 = color.brighter();
		Color color3 = color.darker();
		int n3 = hasScrollBar ? scrollBar.size().width : 2;
		Dimension dimension = size();
		graphics.setColor(Color.black);
		graphics.drawRect(0, 0, dimension.width - 1, dimension.height - 1);
		graphics.drawLine(0, headerHeight, dimension.width - 1, headerHeight);
		if (headerHeight > 0) {
			n = columns.size();
			n2 = 1;
			int n4 = 0;
			int n5 = -1;
			// Lays out the header left to right, merging each zero-minWidth column into its
			// neighbour and cutting at the scrollbar margin. Zero-width cells are skipped.
			for (int i = 0; i < n && n2 < dimension.width - 1; ++i) {
				ListColumn listColumn = (ListColumn) columns.elementAt(i);
				int n7;
				if (i == n - 1) {
					n7 = dimension.width - n2 - n3 + 1;
				} else {
					n7 = listColumn.minWidth;
					if (n5 == 0)
						n7 += n4;
					if (n2 + n7 >= dimension.width - n3)
						n7 = dimension.width - n2 - n3 + 1;
					// When the column after column 1 is bold, column 1 takes whatever width is
					// left, and that width is stored back with setWidth.
					if (i == 1 && i < n - 1 && getColumn(i + 1).bold) {
						int n6 = columnStart(columns.size()) - columnStart(1) - listColumn.width;
						n7 = dimension.width - n2 - n3 - n6 + 1;
						if (n7 != listColumn.width)
							listColumn.setWidth(n7);
					}
				}
				if (n7 != 0)
					paintHeaderCell(graphics, listColumn, n2, n7, headerHeight, false, listColumn == currentColumn);
				n4 = listColumn.width;
				n2 += n7;
				n5 = n7;
			}
			if (hasScrollBar)
				paintColumnHeader(graphics, sortButton, false, false);
		}
	}

	@Override
	public final void update(Graphics graphics) {
		paint(graphics);
	}

	private synchronized boolean isMarkedAt(int n) {
		return ((ColorUtil) items.elementAt(n)).marked;
	}

	public final synchronized boolean isMarked(ItemData itemData) {
		return isMarkedAt(indexOf(itemData));
	}

	/**
	 * Calling selectIndex again for the selected row posts LIST_SELECT again, so listeners see the
	 * changed mark.
	 */
	private synchronized void setMarkedAt(int n, boolean bl) {
		((ColorUtil) items.elementAt(n)).marked = bl;
		repaintRowDelayed(0L, n);
		if (n == selectedIndex)
			selectIndex(n);
	}

	public final synchronized void setMarked(ItemData itemData, boolean bl) {
		int n;
		if ((n = indexOf(itemData)) >= 0)
			setMarkedAt(n, bl);
	}

	private synchronized void setFlaggedAt(int n, boolean bl) {
		((ColorUtil) items.elementAt(n)).flagged = bl;
		repaintRowDelayed(0L, n);
	}

	public final synchronized void setFlagged(ItemData itemData, boolean bl) {
		int n;
		if ((n = indexOf(itemData)) >= 0)
			setFlaggedAt(n, bl);
	}

	/**
	 * A null colour leaves that colour unchanged. Font, alignment, padding, flags and indent are
	 * copied only for user entries.
	 */
	private synchronized void updateItem(UserEntry userEntry, int n, Color color, Color color2, Color color3, int n2) {
		ColorUtil cellState = (ColorUtil) items.elementAt(n);
		if (color != null)
			cellState.foreground = color;
		if (color2 != null)
			cellState.background = color2;
		if (color3 != null)
			cellState.highlight = color3;
		if (userEntry != null) {
			cellState.fontStyle = userEntry.fontStyle;
			cellState.alignment = userEntry.alignment;
			cellState.padding = userEntry.padding;
			cellState.bold = userEntry.hasFlag(41) && userEntry.fontStyle != 0;
			cellState.italic = userEntry.hasFlag(23);
			cellState.selected = userEntry.hasFlag(0);
			cellState.indent = n2;
		}
		repaintRowDelayed(0L, n);
	}

	public final synchronized void setColors(ItemData itemData, Color color, Color color2, Color color3) {
		setColors(itemData, color, color2, color3, 0);
	}

	public final synchronized void setColors(ItemData itemData, Color color, Color color2, Color color3, int n) {
		int n2;
		if ((n2 = indexOf(itemData)) >= 0)
			if (itemData instanceof UserEntry)
				updateItem((UserEntry) itemData, n2, color, color2, color3, n);
			else
				updateItem(null, n2, color, color2, color3, n);
	}

	/**
	 * Hands the live items Vector to package code; changes made through it skip the selection and
	 * scroll bookkeeping.
	 */
	static Vector itemsOf(ColumnTable columnTable) {
		return columnTable.items;
	}

	static Color getAccentColor() {
		return accentColor;
	}

	private ColumnTable(int n) {
		sortButton.highlighted = true;
		sortButton.title = Strings.get(464);
		// The first table built tests whether cursors can be set; a failure turns off the resize
		// cursor for all tables.
		if (!cursorInitDone) {
			cursorInitDone = true;
			try {
				setCursor(Cursor.getDefaultCursor());
				handCursorEnabled = true;
			} catch (Throwable throwable) {
				handCursorEnabled = false;
			}
		}
		// Header height; it sets the scrollbar's top inset, while the body's top inset is fixed at
		// 19.
		headerHeight = n;
		setBackground(Color.white);
		body.setBackground(Color.white);
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		setLayout(gridBagLayout);
		scrollBar = new Scrollbar();
		// Must come after the scrollbar is created, because setRowHeight configures it.
		setRowHeight(19);
		gridBagConstraints.insets = new Insets(19, 1, 1, 0);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// The body fills both ways as the next-to-last cell (RELATIVE width), and the scrollbar
		// below fills only vertically as the row's last cell (REMAINDER).
		gridBagConstraints.fill = 1;
		gridBagConstraints.gridheight = 0;
		gridBagConstraints.gridwidth = -1;
		gridBagLayout.setConstraints(body, gridBagConstraints);
		add(body);
		gridBagConstraints.insets = new Insets(n, 0, 0, 0);
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = 3;
		gridBagConstraints.gridwidth = 0;
		gridBagLayout.setConstraints(scrollBar, gridBagConstraints);
		add(scrollBar);
		setFont(Fonts.regular);
	}

	public ColumnTable() {
		// Uses an 18-pixel header.
		this(18);
	}
}
