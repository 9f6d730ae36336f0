package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.ixvevio.dzhk.tools.MMAlert;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ListmainDZSPBMMX extends Activity {
	private View loadshowFramelayout = null;
	private View buttonFramelayout = null;
	private String cur_tmp_returnxml;
	private String c_cur_bmid;
	private String c_afferent_xspid;
	private String c_afferent_pycmd;
	private String c_afferent_price;
	private String c_tmp_cur_w;
	private String c_tmp_cur_h;
	private String c_tmp_cur_s;
	private boolean c_tmp_pay_falg;
	String c_cur_videoplay_url;
	String c_cur_vediopath;
	String c_tmp_bjmp3;
	Button btn_audiorecod;
	HashMap<Integer, String> cur_hashMapPY;
	private Handler load_handler;

	private void downsppy(String tmp_txtcmd) {
		File dfile = new File(c_cur_vediopath + c_tmp_bjmp3);
		if (dfile.exists()) {
			dfile.delete();
		}
		dfile = new File(c_cur_vediopath + c_tmp_bjmp3);
		if (dfile.exists()) {
			dfile.delete();
		}
		int pycount = 0;
		String tmp_pylist = "";
		// Keys are read as 0 to size-1, so the map must hold consecutive keys from 0. A value of 2
		// characters or fewer counts as not recorded.
		int pynum = cur_hashMapPY.size();
		for (int i = 0; i < pynum; i++) {
			if (cur_hashMapPY.get(i).length() > 2) {
				if (tmp_pylist.length() == 0) {
					tmp_pylist = " -i " + cur_hashMapPY.get(i);
				} else {
					tmp_pylist += " -i " + cur_hashMapPY.get(i);
				}
				pycount += 1;
			} else {
				// fall back to the default mp3 named in the command text as @mp3_N(name)@
				if (c_afferent_pycmd.indexOf("@mp3_" + i + "(") > 0) {
					// Takes the text between "@mp3_N(" and the next ")@". For example,
					// "@mp3_1(bg)@" gives bg, which becomes c_cur_vediopath + "bg.mp3".
					String tmp_mrjy = c_afferent_pycmd.substring(
							c_afferent_pycmd.indexOf("@mp3_" + i + "(")
									+ ("@mp3_" + i + "(").length());
					tmp_mrjy = tmp_mrjy.substring(0,
							tmp_mrjy.indexOf(")@"));
					if (tmp_pylist.length() == 0) {
						tmp_pylist = " -i " + c_cur_vediopath + tmp_mrjy
								+ ".mp3";
					} else {
						tmp_pylist += " -i " + c_cur_vediopath + tmp_mrjy
								+ ".mp3";
					}
					pycount += 1;
				}
			}
		}
		// Runs only when at least one input was gathered. pycount equals the number of "-i"
		// entries, so concat=n matches the inputs. With two recordings and one default, the
		// command is "-y -i a -i b -i <path>c.mp3 -filter_complex concat=n=3:v=0:a=1
		// <path><bjmp3>".
		if (tmp_pylist.length() > 2) {
			String tmpmargin = "-y" + tmp_pylist
					+ " -filter_complex concat=n=" + pycount
					+ ":v=0:a=1 " + c_cur_vediopath + c_tmp_bjmp3;
			// The text is split on single spaces, so no path or name in it may contain a space if
			// it is to stay one ffmpeg argument.
			String[] command = tmpmargin.split(" ");
			if (command.length != 0) {
				execFFmpegBinary(command, c_cur_vediopath, c_tmp_bjmp3, "", "", 2);
			}
		}
	}
	
	/**
	 * tmp_lb selects the job and tagging of the result. tmp_load 1 shows the loading overlay
	 * first. Without a network connection nothing starts and a toast is shown.
	 */
	private void load_Thread(final int tmp_lb, int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				closeloadshowpar(true);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					// Looper.loop() at the end blocks, so this worker thread keeps running after
					// it sends its message.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
					case 1:
						cur_tmp_returnxml = ((pubapplication) getApplication())
								.readwebbaikedata(
										"45",
										c_afferent_xspid,
										((pubapplication) getApplication()).c_pub_cur_user,
										"0", "", "0", "", "", "20",
										tmp_page, 0, "");
						// An empty reply gets one retry with the last argument set to "1".
						if (cur_tmp_returnxml.length() < 1) {
							cur_tmp_returnxml = ((pubapplication) getApplication())
									.readwebbaikedata(
											"45",
											c_afferent_xspid,
											((pubapplication) getApplication()).c_pub_cur_user,
											"0", "", "0", "", "", "20",
											tmp_page, 0, "1");
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					case 2:
						String tmp_aaa = "0";
						// msg_a stays "0" when no record id could be obtained.
						if (c_cur_bmid.length() == 0) {
							c_cur_bmid = dzxspbmdata("");
						}
						// A non-numeric reply is discarded, so c_cur_bmid ends up either empty or
						// numeric.
						if (c_cur_bmid.length() > 0
								&& !((pubapplication) getApplication())
										.isNum(c_cur_bmid)) {
							c_cur_bmid = "";
						}
						if (c_cur_bmid.length() > 0) {
							tmp_aaa = dzxspbmmxdata();
						}
						bundle.putString("msg_a", tmp_aaa);
						msg.setData(bundle);
						break;
					case 3:
						if (c_cur_bmid.length() == 0) {
							c_cur_bmid = dzxspbmdata("");
						}
						if (c_cur_bmid.length() > 0
								&& !((pubapplication) getApplication())
										.isNum(c_cur_bmid)) {
							c_cur_bmid = "";
						}
						break;
					case 4:
						cur_tmp_returnxml = ((pubapplication) getApplication())
								.readwebbaikedata(
										"38",
										"",
										((pubapplication) getApplication()).c_pub_cur_user,
										c_afferent_xspid, "", "1,2,3", "", "",
										"20", tmp_page, 0, "");
						if (cur_tmp_returnxml.length() < 1) {
							cur_tmp_returnxml = ((pubapplication) getApplication())
									.readwebbaikedata(
											"38",
											"",
											((pubapplication) getApplication()).c_pub_cur_user,
											c_afferent_xspid, "", "1,2,3", "",
											"", "20", tmp_page, 0,
											"1");
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					case 5:
						downpycmdset();
						break;
					case 6:
						// copy the video into the gallery folder, then register it
						String tmp_name = c_cur_videoplay_url
								.substring(c_cur_videoplay_url.lastIndexOf("/"));
						String tmp_xcpath = c_cur_videoplay_url.substring(0,
								c_cur_videoplay_url.lastIndexOf("/"));
						boolean tmp_aa = ((pubapplication) getApplication())
								.copyFile(tmp_xcpath + tmp_name,
										((pubapplication) getApplication()).PUB_DCIM_PATH
												+ tmp_name);
						// Once the copy succeeds the source is deleted, and every later step uses
						// the DCIM copy.
						if (tmp_aa) {
							File tmp_dfile = new File(tmp_xcpath + tmp_name);
							if (tmp_dfile.exists()) {
								tmp_dfile.delete();
							}
							tmp_xcpath = ((pubapplication) getApplication()).PUB_DCIM_PATH;
						}
						try {
							MediaStore.Images.Media.insertImage(
									getContentResolver(), tmp_xcpath, tmp_name,
									null);
						} catch (FileNotFoundException e) {
						}
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(tmp_xcpath + tmp_name));
						intent.setData(uri);
						sendBroadcast(intent);
						// A free item that is already paid only gets the saved message. Otherwise
						// the video is uploaded, then the record is updated or created.
						if (c_afferent_price.equalsIgnoreCase("0")
								&& c_tmp_pay_falg) {
							cur_tmp_returnxml = "\u89c6\u9891\u5df2\u4fdd\u5b58\u5728\u76f8\u518c\u4e2d\uff01\u60a8\u53ef\u4ee5\u5230\u4f60\u7684\u76f8\u518c\u4e2d\u53bb\u67e5\u770b\uff01";
						} else {
							String tmp_file = "";
							String tmp_return = "";
							if (((pubapplication) getApplication()).c_cur_xsp_zdsc
									.equalsIgnoreCase("1")) {
								if (((pubapplication) getApplication()).alioss_uploadfs
										.equalsIgnoreCase("1")
										&& ((pubapplication) getApplication()).alioss_curKeyId
												.length() > 0) {
									tmp_file = ((pubapplication) getApplication())
											.readaliyunuploadpath(
													((pubapplication) getApplication()).c_pub_cur_user,
													"",
													"0",
													tmp_xcpath + tmp_name,
													20,
													"", "");
									PutObjectRequest tmp_put = new PutObjectRequest(
											((pubapplication) getApplication()).alioss_bucketname,
											tmp_file, tmp_xcpath + tmp_name);
									try {
										PutObjectResult putObjectResult = ((pubapplication) getApplication()).alioss_oss
												.putObject(tmp_put);
										// Only status 200 counts as success, and the kept value is
										// endpoint + "/" + key. Any other status or an exception
										// leaves tmp_file empty.
										if (putObjectResult.getStatusCode() == 200) {
											tmp_file = ((pubapplication) getApplication()).alioss_endpoint
													+ "/" + tmp_file;
										} else {
											tmp_file = "";
										}
									} catch (Exception e) {
										tmp_file = "";
									}
								} else {
									tmp_file = ((pubapplication) getApplication())
											.uploadPicFile_c(
													((pubapplication) getApplication()).c_pub_cur_user,
													tmp_xcpath + tmp_name, "",
													"20");
									// An empty upload result gets exactly one retry.
									if (tmp_file.length() == 0) {
										tmp_file = ((pubapplication) getApplication())
												.uploadPicFile_c(
														((pubapplication) getApplication()).c_pub_cur_user,
														tmp_xcpath + tmp_name,
														"", "20");
									}
								}
								// Only the last path segment is passed to the record calls.
								if (tmp_file.length() > 0) {
									tmp_file = tmp_file.substring(tmp_file
											.lastIndexOf("/") + 1);
								}
							} else {
								// Without auto-upload, the literal "mp4" is recorded instead of a
								// file name.
								tmp_file = "mp4";
							}
							if (c_cur_bmid.length() > 0) {
								tmp_return = dzxspbmupdate(c_cur_bmid, tmp_file);
							} else {
								tmp_return = dzxspbmdata(tmp_file);
							}
							if (tmp_return.length() > 0) {
								cur_tmp_returnxml = "\u89c6\u9891\u5df2\u4fdd\u5b58\u5728\u76f8\u518c\u4e2d\uff01\u60a8\u53ef\u4ee5\u5230\u4f60\u7684\u76f8\u518c\u4e2d\u53bb\u67e5\u770b\uff01";
							} else {
								cur_tmp_returnxml = "";
							}
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;

					default:
						break;
					}
					// Every case sends a message with what = tmp_lb, including cases 3 and 5,
					// which carry no bundle data.
					load_handler.sendMessage(msg);
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}

	private void startTakeamp3() {
		MMAlert.showAlert(
				ListmainDZSPBMMX.this,
				"\u9009\u62e9\u97f3\u4e50\u6587\u4ef6",
				getResources().getStringArray(R.array.send_audio_item),
				null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("audio/mp3");
							startActivityForResult(intent, 1004);
							break;
						case 1:
							btn_audiorecod.setText("\u70b9\u51fb\u8bf4\u8bdd->\u5f55\u97f3(\u9700\u5f55" + c_tmp_cur_s
									+ "\u79d2)");
							// 0 is View.VISIBLE.
							buttonFramelayout.setVisibility(0);
							break;
						default:
							break;
						}

					}
				});
	}

	private void jumpuserpay() {
		// Payment needs an existing record id; without one a failure dialog is shown instead.
		if (c_cur_bmid.length() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(ListmainDZSPBMMX.this, UserAdDZ.class);
			bundle.putInt("c_go_lb", 10);
			bundle.putString("c_go_grade", c_cur_bmid);
			bundle.putString("c_go_price", c_afferent_price);
			bundle.putString("c_go_num", "");
			bundle.putString("c_go_type", "");
			bundle.putString("c_go_title", "");
			bundle.putString("c_go_text", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 2000);
		} else {
			((pubapplication) getApplication()).showpubDialog(
					ListmainDZSPBMMX.this, "\u63d0\u793a",
					"\u5bf9\u4e0d\u8d77\uff0c\u63d0\u4ea4\u5931\u8d25\uff01\u8bf7\u7a0d\u540e\u518d\u63d0\u4ea4\u3002");
		}
	}

	private void readclippic() {
		// Integer.valueOf throws NumberFormatException unless the width and height are decimal
		// integers.
		int clip_width = Integer.valueOf(c_tmp_cur_w);
		int clip_height = Integer.valueOf(c_tmp_cur_h);
		Intent intent = new Intent();
		intent.setClass(ListmainDZSPBMMX.this, ClipPicture.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_width", clip_width);
		bundle.putInt("c_go_height", clip_height);
		bundle.putString("c_go_bs", "0");
		bundle.putInt("c_go_where", 4);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1003);
	}

	private void chkexiteditdialog() {
		Dialog dialog = new AlertDialog.Builder(ListmainDZSPBMMX.this)
				.setTitle(R.string.hello)
				.setMessage("\u60a8\u8fd8\u6ca1\u6709\u5408\u6210\u5b9a\u5236\u5c0f\u89c6\u9891\uff0c\u662f\u5426\u79bb\u5f00\u9875\u9762\uff1f")
				.setPositiveButton(R.string.queren_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								closepub();
							}
						})
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	private void closepub() {
		// Finishes every non-null activity in PublicWay.activityList, then this one.
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
		finish();
	}
	
	private void closeloadshowpar(boolean b_flag){
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// Showing the overlay is immediate, but hiding it waits 1000 ms. new Handler() binds
			// to the calling thread's looper.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

}
