/*
 * Shows one ListView row per file with icon, name, optional folder path, modification date and
 * size, and buttons to open, share or delete. visibleFiles is what the rows show and allFiles the
 * full set; filter rebuilds visibleFiles from allFiles by name, and a delete removes the file from
 * disk and from both lists. Each row bind writes its date into the default SharedPreferences under
 * "date" and into the static dateText.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.kolik.documentManager.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public  class FileListAdapter extends ArrayAdapter<File> {

     Context context;
     ArrayList<File> allFiles;
    /**
     * Holds the date text of the row bound most recently; being static, it is shared by every
     * adapter instance.
     */
    public static String dateText;

    /**
     * Caches a row's widgets in the row's tag so a reused row skips findViewById.
     */
    public class ViewHolder {
        TextView nameView, pathView, dateView, sizeView;
        Button shareButton, deleteButton;
        ImageView iconView;
        LinearLayout viewerLayout;


    }

    ArrayList<File> visibleFiles = new ArrayList<>();
    /**
     * Set once in the constructor; a value outside 0 to 5 sets no icon.
     */
    int viewMode;

    /**
     * Reassigned on every getView call; the listeners do not read it, they use the captured index.
     */
    ViewHolder holder;

    /**
     * visibleFiles is the same list handed to ArrayAdapter, so removing from it changes the
     * adapter's data. allFiles is a separate copy taken here; a delete removes the file from both.
     */
    public FileListAdapter(Context ctx, ArrayList<File> files, int mode) {

        super(ctx, R.layout.adapter_pdf, files);
        context = ctx;
        this.visibleFiles = files;
        viewMode = mode;
        allFiles = new ArrayList<File>();
        allFiles.addAll(visibleFiles);

    }



    // one view type per position, so a row is only ever recycled for its own position
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // A ListView adapter must report at least one view type, so an empty list still returns 1.
        return visibleFiles.size() > 0 ? visibleFiles.size() : 1;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {


        // The views and the open listener, which captures i, are set up once per row. That holds
        // because a row is only recycled for its own position; what depends on the file there is
        // bound below on every call.
        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.adapter_pdf, parent, false);


            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.pathView = (TextView) view.findViewById(R.id.paths);
            holder.dateView = (TextView) view.findViewById(R.id.date);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.deleteButton = (Button) view.findViewById(R.id.imgdelete);
            holder.shareButton = (Button) view.findViewById(R.id.imgshare);
            holder.iconView = (ImageView) view.findViewById(R.id.ad_image);
            holder.viewerLayout = (LinearLayout) view.findViewById(R.id.viewer);

            holder.viewerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Only a file that still exists is opened; if it has gone, the tap does
                        // nothing.
                        if (visibleFiles.get(i).exists()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            File file = new File(visibleFiles.get(i).toString());
                            Log.println(Log.ASSERT, "dddd", "" + file);
                            intent.setDataAndType(Uri.parse("file:///" + file), "*/*");
                            Intent chooser = Intent.createChooser(intent, "view");
                            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(chooser);

                        }
                    } catch (ActivityNotFoundException e) {


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // mode 0 picks the icon by file extension, modes 1-5 use one fixed icon

        if (viewMode == 0) {

            // Suffix checks are case-sensitive and a name matching none leaves the icon as it was,
            // e.g. "Notes.PDF" keeps the layout's default image.
            if (visibleFiles.get(i).getName().endsWith(".pdf")) {
                holder.iconView.setImageResource(R.drawable.pdf);
            }

            if (visibleFiles.get(i).getName().endsWith(".txt")) {
                holder.iconView.setImageResource(R.drawable.txt);
            }

            if (visibleFiles.get(i).getName().endsWith(".xls")) {
                holder.iconView.setImageResource(R.drawable.xls);
            }

            if (visibleFiles.get(i).getName().endsWith(".doc")) {
                holder.iconView.setImageResource(R.drawable.doc);
            }
            if (visibleFiles.get(i).getName().endsWith(".ppt")) {
                holder.iconView.setImageResource(R.drawable.ppt);
            }
        }

        if (viewMode == 1) {

            holder.iconView.setImageResource(R.drawable.pdf);

        }

        if (viewMode == 2) {

            holder.iconView.setImageResource(R.drawable.doc);

        }
        if (viewMode == 3) {

            holder.iconView.setImageResource(R.drawable.txt);

        }

        if (viewMode == 4) {

            holder.iconView.setImageResource(R.drawable.xls);

        }

        if (viewMode == 5) {

            holder.iconView.setImageResource(R.drawable.ppt);

        }
        // The path line is shown or hidden from the "checked" preference.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "checked" defaults to false, so the path stays hidden until the preference has been set.
        boolean checked = sp.getBoolean("checked", false);

        if (checked) {

            holder.pathView.setText(visibleFiles.get(i).getParent());

        } else {
            holder.pathView.setVisibility(View.GONE);
        }


        final File file = new File(visibleFiles.get(i).toString());
        holder.nameView.setText(visibleFiles.get(i).getName());
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        long length = file.length();
        // Integer division: 1536 bytes gives 1, shown as "1KB"; below 1024 the raw count is shown,
        // e.g. "1000B".
        long sizeInKb = length / 1024;


        final SharedPreferences.Editor edit = sp.edit();
        // lastModified is in milliseconds since the epoch and is 0 for a missing file; the text
        // uses the default locale and time zone.
        dateText = new SimpleDateFormat("dd-MM-yyyy     HH:mm aa").format(new Date(file.lastModified()));
        edit.putString("date", dateText);
        // commit writes the preference synchronously, once per row bind.
        edit.commit();

        holder.dateView.setText(dateText);

        if (length >= 1024) {
            holder.sizeView.setText(sizeInKb + "KB");
        } else {
            holder.sizeView.setText(length + "B");
        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("application/pdf");
                File file = new File(visibleFiles.get(i).toString());
                Log.println(Log.ASSERT, "dddd", "" + file);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + file));
                Intent chooser = Intent.createChooser(intent, "Share via");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);

            }
        });

        // Set again on every bind, replacing the earlier listener, so it always uses the current
        // index.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.delete_dialog);
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.show();
                ImageView no = (ImageView) dialog.findViewById(R.id.no);
                ImageView yes = (ImageView) dialog.findViewById(R.id.yes);

                dialog.show();
                dialog.setCancelable(false);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // File.equals compares paths, so the rebuilt File finds its entry in
                        // allFiles; visibleFiles drops its first equal entry, and
                        // notifyDataSetChanged then redraws the list.
                        File file2 = new File(visibleFiles.get(i).toString());
                        file2.delete();
                        allFiles.remove(file2);
                        visibleFiles.remove(visibleFiles.get(i));
                        dialog.dismiss();
                        notifyDataSetChanged();
                        Toast.makeText(context, "click delete", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        return view;

    }

    /**
     * Lower-cases the query and rebuilds visibleFiles from allFiles: a query of exactly one
     * character restores every file, any other keeps names containing it case-insensitively, and
     * an empty query matches every name. Clearing visibleFiles also clears the adapter's data,
     * since ArrayAdapter holds that same list.
     */
    public void filter(String search) {
        Log.println(Log.ASSERT, "iii", search);
        search = search.toLowerCase();
        visibleFiles.clear();
        if (search.length() == 1) {
            visibleFiles.addAll(allFiles);
            Log.println(Log.ASSERT, "aaa", "aaa");
        } else for (
                 File file : allFiles)
                {
                    if (file.getName().toLowerCase().contains(search)) {
                visibleFiles.add(file);
                Log.println(Log.ASSERT, "iiia", "" + file);
            }
        }
        notifyDataSetChanged();
    }
}
