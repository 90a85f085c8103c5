/*
 * Joins several Printables into one Pageable, each owning a run of consecutive page indices.
 * append records each printable with its page count and a start index equal to the pages already
 * appended. getPrintable and getPageFormat scan the entries for the run containing an index. For
 * example, appending A with 2 pages, then B with 3, gives A indices 0-1, B indices 2-4 and a total
 * of 5; indices outside every run yield null.
 */
package Model.Print;

import de.java.print.TabelPrintable;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.Vector;

public class MyPageable implements Pageable {

	private Vector<MyPrintable> vec = new Vector<MyPrintable>();
	
	public void append(Printable printable, PageFormat form, int pages)
	{
		
		// Computed before adding, so this is the new entry's first index.
		int pagecount = getActualPageCount();
	  
		vec.add(new MyPrintable(printable, form, pages, pagecount));
		
		// Only chart and table printables are told their start index.
		if(printable instanceof ChartPrintable) {ChartPrintable tprin = (ChartPrintable)printable; tprin.setStartPage(pagecount);}
		if(printable instanceof TabelPrintable) {TabelPrintable tprin = (TabelPrintable)printable; tprin.setStartPage(pagecount);}
	}

	private int getActualPageCount()
	{
		int count = 0;

		Iterator<MyPrintable> iter = vec.iterator();
		while(iter.hasNext())
		{
			MyPrintable prin = iter.next();
			// Total is re-summed over all entries on each call; 0 when nothing has been appended.
			count = count + prin.getPages();

		}

		return count;	
	}

	@Override
	public int getNumberOfPages() {

		return getActualPageCount();
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {

		Iterator<MyPrintable> iter = vec.iterator();
		while(iter.hasNext())
		{
			MyPrintable prin = iter.next();

			// Inclusive range start to start+pages-1; an entry with 0 pages never matches, and the
			// first matching entry wins.
			if(pageIndex >= prin.getStartpage() && pageIndex <= prin.getStartpage()+prin.getPages()-1){return prin.getPagFormat();}
		}

		return null;
	}

	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		Iterator<MyPrintable> iter = vec.iterator();
		while(iter.hasNext())
		{
			MyPrintable prin = iter.next();
			if(pageIndex >= prin.getStartpage() && pageIndex <= prin.getStartpage()+prin.getPages()-1){return prin.getPrinable();}
		}
		return null;
	}

	/**
	 * One appended printable with its format, page count and first index within the whole book.
	 */
	private class MyPrintable{

		private Printable prinable;
		private PageFormat pagFormat;
		private int pages;
		private int startpage; 

		MyPrintable(Printable prinable, PageFormat pagFormat, int pages, int startpage)
		{
			this.prinable = prinable;
			this.pagFormat = pagFormat;
			this.pages = pages;
			this.startpage = startpage;
		}

		public Printable getPrinable() {
			return prinable;
		}

		public PageFormat getPagFormat() {
			return pagFormat;
		}

		public int getPages() {
			return pages;
		}
		
		public int getStartpage() {
			return startpage;
		}		

	}
}
