/*
 * Shows the plans of one `Plan` element, read from XML cached in shared preferences under
 * `opData`, in a grid. `onCreateView` reads the `index` argument and binds the grid, then builds
 * the list once through `initXmlPlans` and `loadXmlPlans`. Each plan becomes an `Operator`, and
 * its `Rs1` price rows become `Detail` key/value pairs. The adapter gets a reference to this
 * fragment. A chosen amount goes back through `selectAmount`, which returns it to the calling
 * activity and closes the host activity. `intent` is fetched only after the list is built, so
 * `selectAmount` works only once `onCreateView` has returned.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobile.rechargesking.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DthPlanFragment extends androidx.fragment.app.Fragment implements
		AdapterView.OnItemClickListener {

	View rootView;
	GridView planGrid;
	Intent intent;
	SharedPreferences prefs;
	PlanListAdapter planAdapter;
	ArrayList<Operator> plans;
	int index;

	/**
	 * Returns the first child node's value of the first `tag` element under `eElement`, or "" when
	 * that element has no children. If no such element exists, `item(0)` is null and the call
	 * throws, and the callers' catch blocks absorb that.
	 */
	private static String getTagText(String tag, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(tag).item(0)
				.getChildNodes();
		Node nValue = nlList.item(0);
		if (null == nValue) {
			return "";
		} else {
			return nValue.getNodeValue();
		}

	}

	/**
	 * Gives `plans` a fresh list before each load, so reloading never appends to rows from an
	 * earlier view.
	 */
	private void initXmlPlans(int index) {

		plans = new ArrayList<Operator>();
		loadXmlPlans(index);
	}

	private void loadXmlPlans(int index) {
		try {
			System.out.println("" + index);
			// With no cached `opData`, `json` is null and `getBytes` throws inside the inner try.
			// The grid then keeps no adapter and shows nothing.
			String json = prefs.getString("opData", null);
			System.out.println(json);
			System.out.println("xyz1");
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource(new ByteArrayInputStream(json
						.getBytes()));
				Document doc = db.parse(is);

				// `normalize` merges adjacent text nodes, so `getTagText` sees each field's full
				// text in a single child node.
				doc.getDocumentElement().normalize();

				// `getElementsByTagName` lists `Plan` elements in document order, so `index` picks
				// by position. For example, index 2 selects the third `Plan`. An index past the
				// end matches nothing and leaves the grid empty.
				NodeList list = doc.getElementsByTagName("Plan");

				if (list.getLength() > 0) {
					for (int i = 0; i < list.getLength(); i++) {
						Node node = list.item(i);

						if (node.getNodeType() == Node.ELEMENT_NODE) {
							if (index == i) {
								Element e = (Element) node;

								// This also matches `Plans` elements nested at any depth under the
								// chosen `Plan`, and each one yields one grid row.
								NodeList plansList = e
										.getElementsByTagName("Plans");

								System.out.println(plansList.getLength());

								if (plansList.getLength() > 0) {

									for (int j = 0; j < plansList.getLength(); j++) {
										Node plansNode = plansList.item(j);

										if (plansNode.getNodeType() == Node.ELEMENT_NODE) {
											Element plansElement = (Element) plansNode;

											String planname = getTagText(
													"Name", plansElement);
											String desc = getTagText("Desc",
													plansElement);

											// The plan's `Name` becomes the title and its `Desc`
											// is stored as the opcode.
											Operator p = new Operator();
											p.setTitle(planname);
											p.setOpcode(desc);
											NodeList rsList = plansElement
													.getElementsByTagName("Rs1");
											// Only plans with at least one `Rs1` child get a
											// `Detail` list. For the others `setPlans` is never
											// called.
											if (rsList.getLength() > 0) {
												ArrayList<Detail> details = new ArrayList<Detail>();
												for (int k = 0; k < rsList
														.getLength(); k++) {
													Node rsNode = rsList
															.item(k);

													if (rsNode.getNodeType() == Node.ELEMENT_NODE) {
														Element rsElement = (Element) rsNode;

														String title = getTagText(
																"Name2",
																rsElement);
														String amount = getTagText(
																"Amount2",
																rsElement);

														Detail pr = new Detail();
														pr.setKey(title);
														pr.setValue(amount);
														details.add(pr);
													}
												}
												p.setPlans(details);
											}
											plans.add(p);

										}
									}
								}
								// The adapter is built only after every row is in `plans`. The
								// loop then breaks, so at most one `Plan` is ever rendered.
								planAdapter = new PlanListAdapter(getActivity(),
										R.layout.row_dth_layout, plans,
										DthPlanFragment.this);
								planGrid.setAdapter(planAdapter);
								planAdapter.setItems(plans);

								break;
							}
						}
					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no `index` argument the first `Plan` element is shown.
		index = getArguments().getInt("index", 0);
		prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		rootView = inflater.inflate(R.layout.fragment_offer_dth_fragment,
				container, false);

		planGrid = (GridView) rootView.findViewById(R.id.lv);

		initXmlPlans(index);
		intent = getActivity().getIntent();

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Returns the picked amount to whichever activity started the host: it is stored as the
	 * `Amount` extra, `RESULT_OK` is set, and the host activity finishes.
	 */
	public void selectAmount(String amount) {
		System.out.println("final-" + amount);
		intent.putExtra("Amount", amount);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
