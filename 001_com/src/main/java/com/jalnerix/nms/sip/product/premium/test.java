/*
 * Prints the first 16 characters of two sample strings. The second is exactly 16 long, so
 * substring returns it unchanged.
 */
package com.jalnerix.nms.sip.product.premium;

public class test {

	public static void main(String[] args) {
		 String customeridchu="WaKsx8h9Z0oKOagiHoyx3D2l";	 	
		 String customerid=customeridchu.substring(0 , 16);
		 System.out.println(customerid);
		 
		 String customeridchu2="WaKsx8h9Z0oKOagi";	 	
		 String customerid2=customeridchu2.substring(0 , 16);
		 System.out.println(customerid2);
	}

}
