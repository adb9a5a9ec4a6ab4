/*
 * Holds a pagelist of NeighItem records, each with title, data, times, icon address and
 * annount_nid strings. NeighItem defines equality and hashing over all five fields, so two items
 * match only when every field is equal or null on both sides.
 */
package com.example.util;

import java.util.List;

public class NoticeClass {
	
	public static class NeighItem {
		String Title;
		String Data;
		String Times;
		String Iconaddress;
		String annount_nid;
		
		public String getTitle() {
			return Title;
		}
		public void setTitle(String title) {
			Title = title;
		}
		public String getData() {
			return Data;
		}
		public void setData(String data) {
			Data = data;
		}
		public String getTimes() {
			return Times;
		}
		public void setTimes(String times) {
			Times = times;
		}
		public String getIconaddress() {
			return Iconaddress;
		}
		public void setIconaddress(String iconaddress) {
			Iconaddress = iconaddress;
		}
		public String getAnnount_nid() {
			return annount_nid;
		}
		public void setAnnount_nid(String annount_nid) {
			this.annount_nid = annount_nid;
		}
		
		@Override
		public int hashCode() {
			// With all five fields null the result is 31^5 = 28629151, since each null adds 0
			// after multiplying by 31.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((Data == null) ? 0 : Data.hashCode());
			result = prime * result
					+ ((Iconaddress == null) ? 0 : Iconaddress.hashCode());
			result = prime * result + ((Times == null) ? 0 : Times.hashCode());
			result = prime * result + ((Title == null) ? 0 : Title.hashCode());
			result = prime * result
					+ ((annount_nid == null) ? 0 : annount_nid.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing classes rather than using instanceof means a subclass instance never
			// equals a plain NeighItem.
			if (getClass() != obj.getClass())
				return false;
			NeighItem other = (NeighItem) obj;
			// Null on one side and not the other counts as unequal.
			if (Data == null) {
				if (other.Data != null)
					return false;
			} else if (!Data.equals(other.Data))
				return false;
			if (Iconaddress == null) {
				if (other.Iconaddress != null)
					return false;
			} else if (!Iconaddress.equals(other.Iconaddress))
				return false;
			if (Times == null) {
				if (other.Times != null)
					return false;
			} else if (!Times.equals(other.Times))
				return false;
			if (Title == null) {
				if (other.Title != null)
					return false;
			} else if (!Title.equals(other.Title))
				return false;
			if (annount_nid == null) {
				if (other.annount_nid != null)
					return false;
			} else if (!annount_nid.equals(other.annount_nid))
				return false;
			return true;
		}


		public NeighItem() {
		}
		
		/**
		 * Leaves Iconaddress null; it counts in equals, so set it the same way on items meant to
		 * match.
		 */
		public NeighItem(String title, String data, String times,
				String annount_nid) {
			Title = title;
			Data = data;
			Times = times;
			this.annount_nid = annount_nid;
		}
		
	}
    
    /**
     * Starts null; nothing in this class creates the list.
     */
    public List<NeighItem> pagelist;
	
}
