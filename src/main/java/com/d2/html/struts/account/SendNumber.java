/*
 * Holds the current period's probability, remaining id count and end time, read from
 * sendnumber.properties when the eager singleton is created at class load. The fields are static,
 * so writes through the instance are shared. validateDate keeps the period while
 * getIntervalSeconds to its end time is zero or more; otherwise it reloads the file and moves to
 * the first later period, numbered 2 up to the count property, whose end time is still ahead,
 * returning false if none is or the file cannot be read.
 */
package com.d2.html.struts.account;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendNumber {
	private static final Log LOG = LogFactory.getLog(SendNumber.class);
	private static final SendNumber instance = new SendNumber();


	private static Date end_time; //结束时间
	private static int surplus_count;//剩余用户id
	private static double probability;//概率

	private SendNumber() {
		InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream("sendnumber.properties");
		Properties p = new Properties();
		try (InputStream in = inputStream) {
			p.load(in);
			this.probability = Double.parseDouble(p.getProperty("probability1"));
			this.surplus_count = Integer.parseInt(p.getProperty("id_count1"));
			this.end_time = new Date(p.getProperty("end_time1"));
		} catch (IOException e) {
			System.out.println("\ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
		}
	}
	public static SendNumber instance(){
		return instance;
	}
	private static double getprobability() {
		return probability;
	}
	private boolean validateDate(){
		if(getIntervalSeconds(new Date(),end_time)>=0){
			return true;
		}else if(getIntervalSeconds(new Date(),end_time)<=0){
			InputStream inputstream = this.getClass().getClassLoader().getResourceAsStream("sendnumber.properties");
			Properties p = new Properties();
			try {
				p.load(inputstream);
				int counts = Integer.parseInt(p.getProperty("count"));
				// Period 1 is the one loaded at startup, so the scan starts at 2.
				for (int i = 2; i <= counts; i++){
					Date end_time_new = new Date(p.getProperty("end_time"+i));
					if(getIntervalSeconds(new Date(),end_time_new)>0){
						this.probability = Double.parseDouble(p.getProperty("probability"+i));
						this.surplus_count = Integer.parseInt(p.getProperty("id_count"+i));
						LOG.info("this new idcount"+this.surplus_count);
						this.end_time = new Date(p.getProperty("end_time"+i));
						LOG.info("this new end time"+this.end_time);
						return true;
					}
				}
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}else {
			return false;
		}
	}
	/**
	 * Returns end minus start in whole seconds, truncated by long division before widening to
	 * double; 2500 ms gives 2.0 and -2500 ms gives -2.0.
	 */
	private static double getIntervalSeconds(Date startday, Date endday) {
		long start = startday.getTime();
		long end = endday.getTime();
		long mill = end - start;
		return mill / 1000L;
	}
}
