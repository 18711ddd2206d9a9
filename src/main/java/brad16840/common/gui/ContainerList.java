/*
 * Draws a vertically scrolling list of rows, each of its own height, clipped to a box, with a
 * scrollbar column 20 pixels wide on the right. A DataProvider supplies the row count, heights,
 * drawing and selection events. updateData rebuilds cumulative heights from the provider and
 * recomputes the first visible row and the thumb geometry. Mouse handlers change scrollPos or
 * start a click and then call updateData. mouseUp selects a row only when the press and release
 * land on it; pressing for a second and moving to another row starts a row drag.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.permissions.gui.GroupView;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

public class ContainerList {
	public int xPos;
	public int yPos;
	public int width;
	public int height;
	
	public StackableContainer container;
	public DataProvider data;
	public int size;
	public int scrollPos;
	public int topItem;
	public ImageButton scrollButtonUp;
	public ImageButton scrollButtonDown;
	public int dataHeight;
	private int pageHeight;
	private int barSize;
	private int barPos;
	
	/**
	 * Cumulative bottom offsets of rows: heights 10, 12 and 10 give [10, 22, 32], so row 2 starts
	 * at 22.
	 */
	public ArrayList<Integer> rowHeights;
	private boolean dragScrolling;
	private int lastClickedRow = -1;
	private long lastClickedTime = 0;
	private long clickStartTime = 0;
	
	/**
	 * Step in pixels for the buttons and the wheel; clicks on the scrollbar track page by
	 * pageHeight rounded down to a multiple of it.
	 */
	public int scrollAmount = 11;
	private int scrollOffset = 0;
	private boolean isClicking = false;
	public int rowClicked = 0;
	public boolean isDragging = false;
	public int topOffset = 0;
	public int bottomOffset = 0;
	
	/**
	 * Row indexes run from 0 to size() - 1. rowDragged does nothing unless overridden.
	 */
	public abstract static class DataProvider {
		public StackableContainer container;
		
		public DataProvider(StackableContainer container){
			this.container = container;
		}
		public abstract int size();
		public abstract int getRowHeight(int row);
		public abstract void drawRowForeground(int row, int x, int y, int width, int mouseX, int mouseY);
		public abstract void drawRowBackground(int row, int x, int y, int width, int mouseX, int mouseY);
		public abstract void rowSelected(int row, boolean doubleClick, int mouseX);
		public void rowDragged(int row, int mouseX, int mouseY){};
	}
	
	public ContainerList(StackableContainer container, int xPos, int yPos, int width, int height, DataProvider data){
		this.container = container;
		this.xPos = xPos;
		this.yPos = yPos;
		this.width = width;
		this.height = height;
		this.data = data;
		this.rowHeights = new ArrayList<Integer>();
		this.size = 0;
		this.pageHeight = height - 4;
	}
	
	/**
	 * Must run before updateData, which sets the enabled state of both buttons and would fail
	 * while they are null.
	 */
	public void addButtons(){
		container.gui.addButton(scrollButtonDown = new ImageButton(container, -901, xPos + width - 18, yPos + height - 17, 19, 18, GroupView.texture, 176, 71));
		container.gui.addButton(scrollButtonUp = new ImageButton(container, -902, xPos + width - 18, yPos, 19, 18, GroupView.texture, 176, 53));
		scrollButtonUp.callback = new ContainerStack.Callback(){public void call(){
			scrollPos -= scrollAmount;
			updateData();
		}};
		scrollButtonDown.callback = new ContainerStack.Callback(){public void call(){
			scrollPos += scrollAmount;
			updateData();
		}};
		updateData();
	}
	
	/**
	 * Must run again after the provider's rows change, since heights, size and topItem are cached
	 * here.
	 */
	public void updateData(){
		int lastHeight = 0;
		topItem = 0;
		size = data.size();
		rowHeights.clear();
		// topItem counts rows whose bottom lies above scrollPos: with [10, 22, 32] and scrollPos
		// 15, topItem is 1.
		for(int i = 0;i < size;i ++){
			lastHeight += data.getRowHeight(i);
			if(lastHeight < scrollPos) topItem ++;
			rowHeights.add(lastHeight);
		}
		
		dataHeight = size == 0 ? 0 : rowHeights.get(rowHeights.size() - 1);
    	pageHeight = height - 1 - topOffset - bottomOffset;
		// Clamps to the last full page, then steps topItem back, since it was counted against the
		// larger old scrollPos. A list shorter than the page goes negative here and is raised to 0
		// below.
		if(scrollPos + pageHeight > dataHeight){
			scrollPos = dataHeight - pageHeight;
			while(topItem > 0 && getRowOffset(topItem) > scrollPos) topItem --;
		}
		if(scrollPos < 0) scrollPos = 0;
		
		// The track is the page minus two 18-pixel buttons. Example: height 100 and no offsets
		// give pageHeight 99 and a track of 63; dataHeight 198 gives a thumb of 99*63/198 = 31.
		int scrollbarSize = pageHeight - 36 + topOffset + bottomOffset;
		float percent = 0;
    	if(dataHeight != pageHeight) percent = (float)scrollPos / (dataHeight - pageHeight);
		barSize = pageHeight * scrollbarSize / (dataHeight == 0 ? 1 : dataHeight);
		if(barSize < 7) barSize = 7;
		if(barSize > scrollbarSize) barSize = scrollbarSize;
		// Continuing the example, scrollPos 33 of 99 gives 0.333 * (63 - 31) = 10, then yPos + 19
		// makes it a screen position below the up button.
		barPos = (int) (percent * (scrollbarSize - barSize)); 
		if(barPos + barSize > scrollbarSize) barPos = scrollbarSize - barSize;
		if(barPos < 0) barPos = 0;
		barPos += yPos + 19;
		
		scrollButtonUp.field_146124_l = scrollPos > 0;
		scrollButtonDown.field_146124_l = scrollPos + pageHeight < dataHeight;
	}
	
	public void scrollToVisible(int row){
		// Puts the row's top at the middle of the page; updateData clamps near either end.
		scrollPos = getRowOffset(row) - pageHeight / 2;
		updateData();
	}
	
	/**
	 * Scrolls as little as needed to show rows start through end. The start check runs last, so a
	 * range taller than the page shows its top.
	 */
	public void ensureRangeIsVisible(int start, int end){
		int endScroll = getRowOffset(end + 1);
		int startScroll = getRowOffset(start);
		if(scrollPos + pageHeight < endScroll) scrollPos = endScroll - pageHeight;
		if(scrollPos > startScroll) scrollPos = startScroll;
		updateData();
	}
	
	/**
	 * Returns the top of a row; indexes past the end give dataHeight, so end + 1 in
	 * ensureRangeIsVisible is valid for the last row.
	 */
	public int getRowOffset(int row){
		if(row <= 0) return 0;
		if(row >= rowHeights.size()) return dataHeight;
		return rowHeights.get(row - 1);
	}
	
	/**
	 * Takes screen coordinates. A press on a row only records it; selection waits for mouseUp.
	 */
	public boolean mouseDown(int x, int y){
		x -= xPos;
		y -= yPos;
		if(x > 0 && x < width - 20 && y > topOffset && y < height - bottomOffset){
			// Converts to content coordinates; the first row from topItem whose bottom is at or
			// below y is hit.
			y += scrollPos - topOffset;
			for(int i = topItem;i < size;i ++){
				if(rowHeights.get(i) >= y){
					clickStartTime = Minecraft.func_71386_F();
					isClicking = true;
					rowClicked = i;
					return true;
				}
			}
			return false;
		}else if(x > width - 20 && x < width && y > 0 && y < height - 2){
    		if(dataHeight <= pageHeight) return false;
			if(y < 18) return true;
			if(y > height - 18) return true;
			y += yPos;
			if(y > barPos && y < barPos + barSize){
				dragScrolling = true;
				// Holds the distance from the pointer to the track start, so the thumb keeps its
				// grip point while dragged.
				scrollOffset = y - barPos + yPos + 19;
				return true;
			}
			if(y < barPos){
				// Pages by a multiple of scrollAmount: pageHeight 100 with scrollAmount 11 moves
				// by 99.
				scrollPos -= pageHeight / scrollAmount * scrollAmount;
				updateData();
			}else{
				scrollPos += pageHeight / scrollAmount * scrollAmount;
				updateData();
			}
			return true;
		}
		return false;
	}
	
	public boolean mouseDragged(int x, int y){
		if(dragScrolling){
			int scrollbarSize = pageHeight - 36 + topOffset + bottomOffset;
			// y - scrollOffset is the new thumb offset in the track, scaled to the scrollable
			// range: offset 16 of 32 with 99 extra pixels gives 50.
			if(barSize < scrollbarSize) scrollPos = Math.round((float)((y - scrollOffset) * (dataHeight - pageHeight)) / (scrollbarSize - barSize));
			else scrollPos = 0;
			updateData();
			return true;
		}
		
		x -= xPos;
		y -= yPos;
		if(isClicking){
			if(x > 0 && x < width - 20 && y > topOffset && y < height - bottomOffset){
				y += scrollPos - topOffset;
				for(int i = Math.max(topItem - 1, 0);i < size;i ++){
					if(rowHeights.get(i) >= y){
						long thisClickedTime = Minecraft.func_71386_F();
						// Dragging starts only over a different row after at least 1000 ms;
						// earlier, or on the same row, the click stays pending. Leaving the list
						// area or finding no row cancels it.
						if(rowClicked != i && thisClickedTime - clickStartTime >= 1000){
							isDragging = true;
							y -= scrollPos - topOffset;
							break;
						}else return true;
					}
				}
			}
			isClicking = false;
		}
		// Passes list-relative coordinates, minus topOffset, for the row first pressed.
		if(isDragging) data.rowDragged(rowClicked, x, y - topOffset);
		return false;
	}

	/**
	 * Ends any row drag or thumb drag first; a release on another row is consumed without
	 * selecting.
	 */
	public boolean mouseUp(int x, int y){
		isDragging = false;
		if(dragScrolling){
			dragScrolling = false;
			updateData();
			return true;
		}
		if(isClicking){
			isClicking = false;
			x -= xPos;
			y -= yPos;
			if(x > 0 && x < width - 20 && y > topOffset && y < height - bottomOffset){
				y += scrollPos - topOffset;
				for(int i = topItem;i < size;i ++){
					if(rowHeights.get(i) >= y){
						if(i != rowClicked) return true;
						long thisClickedTime = Minecraft.func_71386_F();
						// A double click is the same row selected again within 600 ms of the last
						// selection.
						data.rowSelected(i, i == lastClickedRow && thisClickedTime - lastClickedTime < 600, x - 1);
						lastClickedRow = i;
						lastClickedTime = thisClickedTime;
						return true;
					}
				}
			}else return false;
		}
		return false;
	}
	
	/**
	 * Rows are drawn from topItem until the next row's top passes the page bottom; lastHeight
	 * holds that row's top offset.
	 */
	public void drawForeground(int mouseX, int mouseY){
		container.gui.clipScreen(container, xPos + 1, yPos + 1 + topOffset, width - 21, height - 1 - topOffset - bottomOffset, null);
		int currentY = yPos + 1 - scrollPos + topOffset;
		int lastHeight = getRowOffset(topItem);
		// A pointer below the page is moved to -200, so clipped rows do not react to hover.
		if(mouseY > yPos + topOffset + pageHeight) mouseY = -200;
		for(int i = topItem;i < size && currentY + lastHeight <= yPos + topOffset + pageHeight;lastHeight = rowHeights.get(i), i ++){
			data.drawRowForeground(i, xPos + 1, currentY + lastHeight, width - 20, mouseX, mouseY);
		}
		container.gui.unclipScreen();
	}
	
	public void drawBackground(int mouseX, int mouseY){
		// Called each frame so a held press turns into a drag after the delay even without mouse
		// motion.
		if(!dragScrolling && isClicking && !isDragging) mouseDragged(mouseX, mouseY);
		
		int state = 1;
		// Texture column: 0 when all rows fit, 2 while dragging or hovering the thumb, otherwise
		// 1.
		if(dragScrolling || (mouseX > xPos + width - 18 && mouseX < xPos + width && mouseY > barPos && mouseY < barPos + barSize)) state = 2;
    	if(pageHeight >= dataHeight) state = 0;
		
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		container.gui.bindTexture(GroupView.texture);
		int y = barPos;
		int h = barSize;
		container.gui.drawTexture(container, xPos + width - 18, y, 19, Math.min(h, 53) - 3, 176 + 19 * state, 0);
		// Long thumbs are drawn in 47-pixel pieces, then closed with a 3-pixel end cap from v=50.
		while(h > 47){
			h -= 47; y += 47;
			container.gui.drawTexture(container, xPos + width - 18, y, 19, Math.min(h, 50) - 3, 176 + 19 * state, 3);
		}
		container.gui.drawTexture(container, xPos + width - 18, y + h - 3, 19, 3, 176 + 19 * state, 50);
		
		container.gui.clipScreen(container, xPos + 1, yPos + 1 + topOffset, width - 21, height - 1 - topOffset - bottomOffset, null);
		int currentY = yPos + 1 - scrollPos + topOffset;
		int lastHeight = getRowOffset(topItem);
		if(mouseY > yPos + topOffset + pageHeight) mouseY = -200;
		for(int i = topItem;i < size && currentY + lastHeight <= yPos + topOffset + pageHeight;lastHeight = rowHeights.get(i), i ++){
			data.drawRowBackground(i, xPos + 1, currentY + lastHeight, width - 20, mouseX, mouseY);
		}
		container.gui.unclipScreen();
	}
	
	/**
	 * Wheel down (negative delta) scrolls down by at least 1. Returns false when clamping leaves
	 * the position unchanged at either end.
	 */
	public boolean mouseWheel(int x, int y, int delta){
		int oldScrollPos = scrollPos;
		if(delta < 0){
			scrollPos += Math.max(scrollAmount, 1);
			updateData();
		}else if(delta > 0){
			scrollPos -= Math.max(scrollAmount, 1);
			updateData();
		}
		return oldScrollPos != scrollPos;
	}
}
