/*
 * Lets a logged-in user edit a news item they uploaded, which is read from AppConfig.selectedItem
 * when the screen is created. onCreate wires the form and, when the network is up, starts a
 * category fetch. Only after that fetch succeeds does fillFields copy the item's title,
 * description, date, type, cover image and attachments into the form, so the form stays empty if
 * the fetch fails or there is no network. Picked cover and gallery images arrive through
 * onActivityResult into photoUri, selectedUris and galleryItems, which the gallery adapter shares.
 * The submit button validates the form, and submitEdit sends the edit with the picked files;
 * success sets AppConfig.newsEdited and closes the screen.
 */
package com.torrotec.afriquemedia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.adapters.UserGalleryAdapter;
import app.news.callback.CategoriesCallback;
import app.news.callback.TextCallback;
import app.news.model.Attachment;
import app.news.model.Category;
import app.news.model.NewsItem;
import app.news.task.GetCategoriesTask;
import app.news.task.StatusTask;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.torrotec.utils.AppConfig;
import com.torrotec.utils.AppHelper;
import com.torrotec.utils.MultiSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class UploadedNewsEditActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	/**
	 * Helper for network and permission checks, dialogs, converting a URI to a file path, and
	 * building the request objects the background tasks send.
	 */
	private AppHelper apiClient;
	/**
	 * progressDialog is the dialog both background tasks show in onStart and dismiss in onResult.
	 */
	private ProgressDialog loadingDialog, progressDialog;
	private AppCompatEditText titleEdit, videoUrlEdit, descriptionEdit;
	private AppCompatButton submitButton, addGalleryButton;
	private MultiSpinner categorySpinner;
	private TextView dateView;
	private ImageView wallImageView;
	private RoundedImageView galleryPreview;
	/**
	 * categoryNames and categoryIds are parallel lists filled in fetch order, so a spinner index
	 * maps to the id at the same index. typeNames holds the two post types, whose positions the
	 * type listener and the submit check rely on.
	 */
	private ArrayList<String> categoryNames, categoryIds, typeNames;
	/**
	 * These codes let onActivityResult tell the single cover pick apart from the multi-image
	 * gallery pick.
	 */
	private int photoRequestCode = 1;
	private int galleryRequestCode = 2;
	/**
	 * selectedCategories is a comma-joined list of category ids such as "3,7"; an empty string
	 * means none chosen and fails validation. postType is "image" or "video", set by the type
	 * spinner listener and sent by submitEdit.
	 */
	private String selectedCategories = "", postType = "";
	private Spinner typeSpinner;
	private LinearLayout videoUrlLayout;
	/**
	 * selectedUris holds only images newly picked here, which submitEdit turns into files.
	 * galleryItems holds the stored attachments plus the new picks and is what the adapter shows;
	 * both lists go to the same adapter.
	 */
	private ArrayList<Uri> selectedUris;
	private ArrayList<Attachment> galleryItems;
	private NewsItem selectedItem;
	private RecyclerView galleryRecycler;
	private UserGalleryAdapter galleryAdapter;
	private CardView galleryCard;
	/**
	 * Rebuilt from selectedUris on every submit.
	 */
	private ArrayList<File> imageFiles;
	/**
	 * Cover image picked on this screen; while null, submitEdit sends no cover file.
	 */
	private Uri photoUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_news);

		Toolbar toolbar = findViewById(R.id.toolbar_upload);
		toolbar.setTitle(getString(R.string.edit_news));
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		apiClient = new AppHelper(this);
		// selectedItem must be set before this screen opens, since fillFields and submitEdit
		// dereference it.
		selectedItem = AppConfig.selectedItem;

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getResources().getString(R.string.loading));
		loadingDialog.setCancelable(false);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		progressDialog.setCancelable(false);


		galleryCard = findViewById(R.id.cv_upload_gallery);
		galleryRecycler = findViewById(R.id.rv_upload_gallery);
		videoUrlLayout = findViewById(R.id.ll_upload_video_url);
		submitButton = findViewById(R.id.button_upload_wall_submit);
		addGalleryButton = findViewById(R.id.btn_upload_add_gallery);
		titleEdit = findViewById(R.id.et_upload_video_title);
		videoUrlEdit = findViewById(R.id.et_upload_video_url);
		descriptionEdit = findViewById(R.id.et_upload_description);
		dateView = findViewById(R.id.tv_upload_video_date);
		wallImageView = findViewById(R.id.iv_upload_wall_submit);
		galleryPreview = findViewById(R.id.iv_upload_gallery);

		categoryNames = new ArrayList<>();
		categoryIds = new ArrayList<>();
		typeNames = new ArrayList<>();
		selectedUris = new ArrayList<>();
		galleryItems = new ArrayList<>();
		imageFiles = new ArrayList<>();
		// Position 0 is Image and 1 is Video; the type listener and the URL check on submit depend
		// on this order.
		typeNames.add("Image");
		typeNames.add("Video");

		galleryRecycler.setLayoutManager(
				new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		categorySpinner = findViewById(R.id.spinner_upload_wallcat);
		typeSpinner = findViewById(R.id.spinner_upload_video_type);

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(
				this, R.layout.layout_spinner, typeNames);
		typeSpinner.setAdapter(typeAdapter);
		categorySpinner.setSelectAll(false);


		// Without a network the categories are never fetched, so fillFields never runs and the
		// form is not prefilled.
		if (apiClient.isNetworkAvailable()) {
			loadCategories();
		} else {
			Toast.makeText(this, getResources().getString(R.string.err_internet_not_conn),
					Toast.LENGTH_SHORT).show();
		}

		wallImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens only if hasStoragePermission() returns true. Otherwise the tap does
				// nothing further here.
				if (apiClient.hasStoragePermission()) {
					pickImage();
				}
			}
		});

		galleryPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (apiClient.hasStoragePermission()) {
					pickImages();
				}
			}
		});

		addGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (apiClient.hasStoragePermission()) {
					pickImages();
				}
			}
		});

		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date, not on the item's stored date.
				Calendar now = Calendar.getInstance();
				DatePickerDialog dpd =
						DatePickerDialog.newInstance(
								UploadedNewsEditActivity.this,
								now.get(Calendar.YEAR), now.get(Calendar.MONTH),
								now.get(Calendar.DAY_OF_MONTH)
						);

				dpd.show(UploadedNewsEditActivity.this.getSupportFragmentManager(), "Datepickerdialog");
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation and submit run only when AppConfig.isLoggedIn is true. Otherwise the
				// login dialog is shown instead.
				if (AppConfig.isLoggedIn) {
					// Checks run in order and only the first failure's message is shown, e.g. an
					// empty title with no categories reports only the title message. The URL is
					// required only when the Video position is selected.
					boolean successful = true;
					String errorMsg = "";
					if (apiClient.isNetworkAvailable()) {
						if (titleEdit.getText().toString().trim().equals("")) {
							successful = false;
							errorMsg = getResources().getString(R.string.enter_news_title);
						} else if (selectedCategories.equals("")) {
							successful = false;
							errorMsg = getResources().getString(R.string.select_1_cat);
						} else if (dateView.getText().toString().trim().equals("")) {
							successful = false;
							errorMsg = getResources().getString(R.string.enter_date);
						} else if (typeSpinner.getSelectedItemPosition() == 1 &&
								videoUrlEdit.getText().toString().trim().equals("")) {
							successful = false;
							errorMsg = getResources().getString(R.string.enter_url);
						}
					} else {
						successful = false;
						errorMsg = getResources().getString(R.string.err_internet_not_conn);
					}


					if (successful) {
						// An exception from submitEdit is printed and dropped, so the user sees no
						// message for it.
						try {
							submitEdit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(UploadedNewsEditActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					apiClient.showLoginPrompt();
				}
			}
		});

		categorySpinner.setListener(new MultiSpinner.MultiSpinnerListener() {
			@Override
			public void onItemsSelected(List<Integer> selectedIndices) {
				// Builds the comma-joined ids from the chosen indices, e.g. indices [0, 2] with
				// ids ["5", "8", "9"] gives "5,9". Each selection replaces the value preloaded in
				// loadCategories.
				if (selectedIndices.size() > 0) {
					selectedCategories = categoryIds.get(selectedIndices.get(0));
					for (int i = 1; i < selectedIndices.size(); i++) {
						selectedCategories += ("," + categoryIds.get(selectedIndices.get(i)));
					}
				} else {
					selectedCategories = "";
				}
			}

			@Override
			public void onItemNamesSelected(List<String> strings) {
			}
		});

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Video posts hide the gallery card and image posts hide the URL field.
				if (position == 0) {
					postType = "image";
					videoUrlLayout.setVisibility(View.GONE);
					galleryCard.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					postType = "video";
					videoUrlLayout.setVisibility(View.VISIBLE);
					galleryCard.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Fetches categories with a GetCategoriesTask while progressDialog is shown. On result "1"
	 * with status "1" it fills the lists and spinner, preselects the item's stored categories and
	 * calls fillFields. Status "-2" or "-1" shows a dialog, and any other result only dismisses
	 * the progress dialog.
	 */
	private void loadCategories() {
		GetCategoriesTask catTask = new GetCategoriesTask(new CategoriesCallback() {
			@Override
			public void onStart() {
				progressDialog.show();
			}

			@Override
			public void onResult(String result, String status, String message, ArrayList<Category> catList) {
				progressDialog.dismiss();
				if (result.equals("1")) {
					switch (status) {
						case "1":
							// preselect the categories the news item already belongs to
							String[] postCatIds = selectedItem.getCategoryIds().split(",");
							// Sized for the worst case of every stored id matching. Ids missing
							// from catList leave trailing slots, which setSelection is not given.
							int[] catPositions = new int[postCatIds.length];
							// Example: stored ids "4,9,12" and fetched ids 2, 4, 9 give
							// catPositions [1, 2, 0], catCount 2 and selectedCategories "4,9". Ids
							// are compared as exact strings.
							int catCount = 0;
							// Only stored ids that the fetched list holds are kept, in list order.
							for (int i = 0; i < catList.size(); i++) {
								categoryNames.add(catList.get(i).getName());
								categoryIds.add(catList.get(i).getId());
								for (int j = 0; j < postCatIds.length; j++) {
									if (catList.get(i).getId().equals(postCatIds[j])) {
										catPositions[catCount++] = i;
										selectedCategories += (catCount > 1 ? "," : "") + postCatIds[j];
										break;
									}
								}
							}
							// The spinner takes an array, so the names list is copied into one of
							// the same size.
							String[] catItems = new String[categoryNames.size()];
							catItems = categoryNames.toArray(catItems);
							categorySpinner.setItems(catItems);
							categorySpinner.setSelection(Arrays.copyOf(catPositions, catCount));
							// Fields are filled only on this success path, after the category
							// spinner is ready.
							fillFields();
							break;
						case "-2":
							apiClient.showMessageDialog(message);
							break;
						case "-1":
							apiClient.showErrorDialog(getString(R.string.error_unauth_access), message);
							break;
					}
				}
			}
		}, apiClient.buildRequest("get_category", 0, "",
				"", "", "", "", "", "", "",
				"", "", "", videoUrlEdit.getText().toString(), null, null));
		catTask.execute();
	}

	/**
	 * Opens a chooser for one image; the result returns to onActivityResult under
	 * photoRequestCode.
	 */
	private void pickImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), photoRequestCode);
	}


	/**
	 * With multiple selection allowed, several picks arrive as ClipData and a single pick may
	 * arrive as getData; onActivityResult handles both.
	 */
	private void pickImages() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_image)), galleryRequestCode);
	}


	private void fillFields() {
		titleEdit.setText(selectedItem.getTitle());
		descriptionEdit.setText(selectedItem.getDescription());
		dateView.setText(selectedItem.getDate());
		// The type spinner is driven by getNewsType(). Any value other than "image" selects the video
		// type and loads the stored video URL.
		if (selectedItem.getNewsType().equals("image")) {
			// Selecting a type position is what lets the type listener set postType and the
			// matching field visibility.
			typeSpinner.setSelection(0, true);
		} else {
			typeSpinner.setSelection(1, true);
			videoUrlEdit.setText(selectedItem.getVideoUrl());
		}
		Picasso.get()
				.load(selectedItem.getImage())
				.into(wallImageView);
		// Stored attachments are appended to the shared list. The adapter is made here only when
		// there are some; otherwise the first gallery pick in onActivityResult creates it.
		galleryItems.addAll(selectedItem.getAttachments());
		if (galleryItems.size() > 0) {
			galleryAdapter = new UserGalleryAdapter(
					this,selectedItem.getId(), galleryItems, selectedUris);
			galleryRecycler.setAdapter(galleryAdapter);
			galleryPreview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turns photoUri and selectedUris into files, then sends the edit with a StatusTask. A URI
	 * whose path comes back empty is skipped. If a conversion throws, the exception is printed,
	 * the remaining URIs are not converted, and the request is still sent with the files built so
	 * far.
	 */
	private void submitEdit() {
		File coverImage = null;
		try {
			if (photoUri != null) {
				coverImage = new File(apiClient.getPathFromUri(photoUri));
			}
			// imageFiles is a field, so it is emptied first: a second submit sends each picked
			// image once.
			imageFiles.clear();
			for (int i = 0; i < selectedUris.size(); i++) {
				String uriString = apiClient.getPathFromUri(selectedUris.get(i));
				if (!uriString.equals("")) {
					imageFiles.add(new File(uriString));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// progressDialog is dismissed after the result is handled, whichever branch ran.
		StatusTask statusTask = new StatusTask(new TextCallback() {

			@Override
			public void onStart() {
				progressDialog.show();
			}

			@Override
			public void onResult(String result, String status, String message) {
				if (result.equals("1")) {
					if (status.equals("1")) {
						// On success newsEdited is set and the screen closes. Any other
						// status shows the server's message and leaves the form open.
						AppConfig.newsEdited = true;
						finish();
					} else {
						Toast.makeText(UploadedNewsEditActivity.this, message,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UploadedNewsEditActivity.this,
							getResources().getString(R.string.server_error),
							Toast.LENGTH_LONG).show();
				}
				progressDialog.dismiss();
			}
		}, apiClient.buildRequest("edit_uploaded_news",
				0, titleEdit.getText().toString(),
				selectedItem.getId(), descriptionEdit.getText().toString(), postType, selectedCategories,
				dateView.getText().toString(), "", "", "", "",
				AppConfig.currentUser.getId(), videoUrlEdit.getText().toString(), coverImage, imageFiles));
		statusTask.execute();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped as the other screens wrap theirs (ViewPump).
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so one is added; day 5 with monthOfYear 2 gives "5-3-"
		// followed by the year, with no zero padding.
		String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
		dateView.setText(date);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cover pick replaces any earlier one, and the preview shows the local image at once.
		if (requestCode == photoRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			photoUri = data.getData();
			wallImageView.setImageURI(photoUri);
		}
		// Each gallery pick appends to both lists, so repeated picks add up, and an image picked
		// twice appears twice and is sent twice.
		if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && data != null) {
			if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					selectedUris.add(data.getClipData().getItemAt(i).getUri());
					galleryItems.add(new Attachment(data.getClipData().getItemAt(i).getUri()));
				}
			} else if (data.getData() != null) {
				selectedUris.add(data.getData());
				galleryItems.add(new Attachment(data.getData()));
			}

			// Both lists are shared with the adapter, so after the first pick only a refresh is
			// needed.
			if (galleryAdapter == null) {
				galleryAdapter = new UserGalleryAdapter(
						this,selectedItem.getId(), galleryItems, selectedUris);
				galleryRecycler.setAdapter(galleryAdapter);
			} else {
				galleryAdapter.notifyDataSetChanged();
			}
			galleryPreview.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow acts as back; the superclass handler still runs and its result is
		// returned.
		if (id == android.R.id.home) {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}
}
