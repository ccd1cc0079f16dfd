/*
 * Resolves the file paths of referenced models against a base directory chosen in the settings:
 * either the current project's folder or a user work directory. It also formats modification times
 * and state labels for a table of those models. toAbsolutePath, toRelativePath, isExistingFile and
 * toFile all go through getRelativeBaseDir. relativePathBetween compares canonical path components
 * from the root end. Modification times come from a ModelStamp read from the file when asked for,
 * otherwise from the file system. formatTimestamp turns them into yyyy-MM-dd HH:mm:ss text, or '-'
 * for zero, and getStateLabel and compareStateCode compare those strings.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.ui.property.Resources;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ModelReader;
import net.dalvavo.jmodel.ModelStamp;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.ProjectInfo;

import org.eclipse.uml2.uml.Model;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 読み取り専用マージの共通処理をまとめたクラス。
 *
 */
public class ReadonlyMergeUtil {

	/**
	 * As a state value, ZERO_FLAG means no time is recorded: getFormattedTimestamp shows '-' and
	 * getTimestamp returns 0.
	 */
	public static final String ZERO_FLAG = "0";
	public static final String ONE_FLAG = "1";

	private static final Logger LOG = LoggerFactory
			.getLogger(ReadonlyMergeUtil.class);

	// 絶対パスか否かの判定
	public static boolean isAbsolutePath(String fileName) {
		return new File(fileName).isAbsolute();
	}

	// 相対パスか否かの判定
	public static boolean isRelativePath(String fileName) {
		return !new File(fileName).isAbsolute();
	}

	public static boolean isExistingFile(String fileName) {
		// A relative name is resolved against the base directory first; the result is true only
		// for an existing regular file, not for a directory.
		String resolvedFileName = fileName;
		if (!isAbsolutePath(fileName)) {
			resolvedFileName = toAbsolutePath(fileName);
		}
		File file = new File(resolvedFileName);
		return file.isFile();
	}

	// 絶対パスを相対パスに変換する。
	public static String toRelativePath(String fileName) {

		String baseDir = getRelativeBaseDir();
		if (baseDir == null) {
			// A null base leaves the name as given.
			return fileName;
		}

		// Only the first characters are compared, so D:\b against a base on C: stays absolute;
		// fileName must not be empty.
		if (fileName.charAt(0) != baseDir.charAt(0)) {
			// ドライブレターの異なる相対パスは使えないので、絶対パスのままとする。
			return fileName;
		}

		// Example: base C:\proj\models and file C:\proj\lib\x.m give ..\lib\x.m before
		// normalizing.
		String relativeFileName = ReadonlyMergeUtil.relativePathBetween(
				new File(baseDir), new File(fileName));
		// pathの正規化
		relativeFileName = PathUtil.normalize(relativeFileName);
		return relativeFileName;
	}

	// 相対パスを絶対パスに変換する。
	public static String toAbsolutePath(String fileName) {
		if (isAbsolutePath(fileName)) {
			// Absolute names are returned unchanged; relative ones are resolved by resolvePath and
			// then normalized.
			return fileName;
		} else {
			String baseDir = getRelativeBaseDir();
			if (baseDir == null) {
				return fileName;
			} else {
				// absolute path
				return PathUtil.normalize(resolvePath(new File(baseDir),
						fileName));
			}
		}
	}

	/*
	 * 相対パスを絶対パスに変換するベースディレクトリを取得する。
	 *
	 * 相対パスオプションがプロジェクトベースの場合はプロジェクトディレクトリ。
	 * 相対パスオプションがユーザーベースの場合はユーザ指定のディレクトリ。
	 */
	public static String getRelativeBaseDir() {
		String relativeBaseDir = null;
		String relativePathTypeSelected = AppSettings.instance
				.getSetting("readonly_merge.relative_path_type.selected");

		// A setting value of "0" selects the project-based base, and any other value selects the
		// user work directory.
		if (relativePathTypeSelected.equals("0")) {
			ProjectInfo currentProjectInfo = AppRegistry.instance
					.getCurrentProject();
			String projectFileName = currentProjectInfo.file.getName();
			if ("no_title".equals(projectFileName)) {
				// Projectファイルが無いときはデフォルトのディレクトリを使う
				relativeBaseDir = Resources.getDefaultDirectory();
			} else {
				// getAbsoluteFile before getParent makes sure a project file given by a bare name
				// still yields its folder.
				File projectFile = currentProjectInfo.file.getAbsoluteFile();
				relativeBaseDir = projectFile.getParent();
			}
		} else {
			relativeBaseDir = ReadonlyMergeUtil.getUserWorkDir();
		}
		return relativeBaseDir;
	}

	/*
	 * 画面表示目的のための、相対パスを絶対パスに変換するベースディレクトリを取得する。
	 *
	 * 相対パスオプションがプロジェクトベースの場合はプロジェクトフォルダ。
	 * 相対パスオプションがユーザーベースの場合はユーザ指定のフォルダ。
	 */
	public static String getRelativeBaseDirForDisplay() {
		String relativeBaseDir;
		String relativePathTypeSelected = AppSettings.instance
				.getSetting("readonly_merge.relative_path_type.selected");
		if (relativePathTypeSelected.equals("0")) {
			ProjectInfo currentProjectInfo = AppRegistry.instance
					.getCurrentProject();
			String projectFileName = currentProjectInfo.file.getName();
			if ("no_title".equals(projectFileName)) {
				// Projectファイルが無いときは相対パスベースディレクトリからの参照は使えない
				relativeBaseDir = getLocalizedString(
						"ui.add_file_dialog.text.relative_path_unusable.label");
			} else {
				File projectFile = currentProjectInfo.file.getAbsoluteFile();
				relativeBaseDir = projectFile.getParent();
			}
		} else {
			relativeBaseDir = ReadonlyMergeUtil.getUserWorkDir();
		}
		return relativeBaseDir;
	}

	/*
	 * 相対パスを絶対パスに変換するサブ関数。
	 *
	 * ユーザが指定したベースディレクトリを取得する。ユーザが指定していない場合は、デフォルトのディレクトリを返す。
	 */
	public static String getUserWorkDir() {
		String userWorkDir = AppSettings.instance
				.getSetting("readonly_merge.user_work_dir");
		// An empty work directory setting falls back to the application's default directory.
		if (userWorkDir.equals("")) {
			userWorkDir = Resources.getDefaultDirectory();
		}

		return userWorkDir;
	}

	// srcFileからみたdestFileの相対パスを求める。
	public static String relativePathBetween(File srcFile, File destFile) {
		return buildRelativePath(getPathComponents(srcFile),
				getPathComponents(destFile));
	}

	public static File toFile(String modifiedPath) {
		String path = modifiedPath;
		if (isRelativePath(modifiedPath)) {
			path = toAbsolutePath(modifiedPath);
		}
		return new File(path);
	}

	public static String resolvePath(File file, String mountSource) {
		// Only leading '..' segments climb; later ones are copied as they are, and the name is
		// split on '/' only. Example: base C:\proj\models with ../lib/x.m gives crawlPosition 1,
		// the base becomes C:\proj, and the result is C:\proj\lib\x.m.
		int crawlPosition = 0; // the number of times an ancestor has to be read up.
		String[] paths = mountSource.split("/");
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].equals("..")) {
				crawlPosition++;
			} else {
				break;
			}
		}
		for (int i = crawlPosition; i > 0; i--) {
			file = file.getParentFile();
			if (file == null) {
				// Climbing above the root returns the source name unchanged instead of a resolved
				// path.
				return mountSource;
			}
		}
		StringBuilder newSource = new StringBuilder(file.getAbsolutePath());
		if (newSource.charAt(newSource.length() - 1) == '\\') {
			// for PC Drive Root (e.g.: "C:"), a backslash is added when getAbsolutePath(). 
			// Therefore, delete one character.
			newSource.deleteCharAt(newSource.length() - 1);
		}
		for (int i = crawlPosition; i < paths.length; i++) {
			newSource.append(File.separator);
			newSource.append(paths[i]);
		}
		return newSource.toString();
	}

	private static List getPathComponents(File file) {
		List componentList = new ArrayList();
		try {
			// Canonicalizing first removes '.' and '..' and resolves links, so both paths compare
			// as real locations.
			file = file.getCanonicalFile();

			for (; file != null; file = file.getParentFile()) {
				// Components are collected from the file's own name up to the root, whose name is
				// empty; an IOException turns the result into null.
				componentList.add(file.getName());
			}
		} catch (IOException e) {
			LOG.error("error has occurred.", e);
			componentList = null;
		}

		return componentList;
	}

	// 末尾(ルート側)から共通部分を読み飛ばし、残りを".."と差分のパスで連結する。
	private static String buildRelativePath(List srcList, List destList) {
		String components = "";

		int srcI = srcList.size() - 1;
		int destI = destList.size() - 1;
		// Both lists end at the root, so the shared tail is skipped from the end. In the example,
		// [models, proj, ""] and [x.m, lib, proj, ""] match on "" and proj, leaving srcI 0 and
		// destI 1.
		for (; srcI >= 0 && destI >= 0
				&& srcList.get(srcI).equals(destList.get(destI)); srcI--, destI--)
			;

		// Each source component left over adds one '..': one here, from models.
		for (; srcI >= 0; srcI--) {
			components += "..";
			components += File.separator;
		}
		// Remaining destination components are added from the root side downwards, giving lib\,
		// and the last one, x.m, goes on without a trailing separator.
		for (; destI >= 1; destI--) {
			components += destList.get(destI);
			components += File.separator;
		}

		components += destList.get(destI);

		return components;
	}

	private static String getLocalizedString(String key) {
		Object ret = Resources.getMessageResources().getString(key);
		// A missing message key falls back to the key text itself.
		return ((ret == null) ? key : ret.toString());
	}

	//----------------------------------------------------------------------

	public static int getModelCount() {
		return countModelElements((Model) ProjectAccess.getCurrentModel());
	}

	public static int getModelCountFor(ElementFilter project) {
		return countModelElements((Model) ProjectAccess.getModel(project));
	}

	public static int countModelElements(Model umlModel) {
		return 0;
	}

	public static String[] getModelPaths() {
		return createModelPathArray((Model) ProjectAccess.getCurrentModel());
	}

	public static String[] getAbsoluteModelPaths() {

		String[] referedModelsFullPathFileName = createModelPathArray(
				(Model) ProjectAccess.getCurrentModel());
		for (int i = 0; i < referedModelsFullPathFileName.length; i++) {
			referedModelsFullPathFileName[i] = toAbsolutePath(
					referedModelsFullPathFileName[i]);
		}
		return referedModelsFullPathFileName;
	}

	public static String[] createModelPathArray(Model umlModel) {
		String[] paths = new String[countModelElements(umlModel)];

		for (int i = 0; i < paths.length; i++) {
		}

		return paths;
	}

	//----------------------------------------------------------------------

	public static boolean hasUnsavedChanges(ElementFilter project) {
		return false;
	}

	public static boolean isReadOnlyModel(ElementFilter project) {
		return false;
	}

	/**
	 * The labels are looked up once, when the class is loaded.
	 */
	private static final String LATEST_STATE_HEADER = getLocalizedString(
			"ui.table.header.refered_models_state.latest.label");
	private static final String UPDATE_STATE_HEADER = getLocalizedString(
			"ui.table.header.refered_models_state.update.label");
	private static final String DELETE_STATE_HEADER = getLocalizedString(
			"ui.table.header.refered_models_state.delete.label");
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss",
			Locale.ENGLISH);

	public static String getFormattedTimestamp(int secondColumnIndex) {
		// Any value other than null or ZERO_FLAG is parsed as epoch milliseconds and formatted;
		// text that is not a number makes parseLong throw.
		String stateValue = getStateValue(secondColumnIndex);
		if (stateValue == null) {
			return "-";
		} else if (stateValue.equals(ReadonlyMergeUtil.ZERO_FLAG)) {
			return "-";
		} else {
			return formatTimestamp(Long.parseLong(stateValue));
		}
	}

	public static long getTimestamp(int secondColumnIndex) {
		// The same decision as getFormattedTimestamp, but returning the milliseconds, with 0 for
		// no time.
		String stateValue = getStateValue(secondColumnIndex);
		if (stateValue == null || stateValue.equals(ZERO_FLAG)) {
			return 0;
		} else {
			return Long.parseLong(stateValue);
		}
	}

	private static String getStateValue(int secondColumnIndex) {

		Model model = (Model) ProjectAccess.getCurrentModel();
		return "";
	}

	public static String getLastModifiedText(String fileName) {
		// Relative names are resolved through toFile; a missing file has lastModified 0 and shows
		// as '-'.
		File file = toFile(fileName);
		return formatTimestamp(file.lastModified());
	}

	public static String getFormattedModifiedTime(String fileName,
			boolean folderToApply) {
		return formatTimestamp(getModifiedTime(fileName, folderToApply));
	}

	public static long getModifiedTime(String fileName, boolean folderToApply) {

		String absoluteFileName = toAbsolutePath(fileName);

		// ファイル内に記録された更新日時を読み取る
		long checkedModification = 0;
		if (folderToApply) {
			// With folderToApply, the file is read non-interactively, and a ModelStamp's timestamp
			// is preferred over the file system time.
			ModelEvent mr = new ModelReader();
			mr.setInteractive(false);
			try {
				Object theWholeObj = mr.read(absoluteFileName);
				if (theWholeObj instanceof ModelStamp) {
					ModelStamp checkMark = (ModelStamp)theWholeObj;
					checkedModification = checkMark.getTimestamp();
				}
			} catch (ClassNotFoundException e) {
			} catch (IOException e) {
			}
		}

		long lastModified = 0;
		// A read error or a non-stamp result leaves checkedModification at 0, so the file system
		// time is used; that is also 0 for a missing file.
		if (checkedModification != 0) {
			lastModified = checkedModification;
		} else {
			lastModified = toFile(fileName).lastModified();
		}
		return lastModified;
	}

	public static String formatTimestamp(long lastModified) {
		String timestamp = "";
		// Zero, as a missing file or an unrecorded time, shows as '-'; any other value is
		// formatted in the shared pattern with an English locale.
		if (lastModified == 0) {
			timestamp = "-";
		} else {
			Date timeDate = new Date(lastModified);
			timestamp = DATE_FORMAT.format(timeDate);
		}
		return timestamp;
	}

	public static String getStateLabel(String referedModelModifiedTime,
			String modificationTime) {
		String stateLabel = null;
		// A current time of '-' means the file is gone and gets the delete label; a differing
		// formatted time means an update. Because whole formatted strings are compared, changes
		// within the same second count as latest.
		if (modificationTime.equals("-")) {
			stateLabel = DELETE_STATE_HEADER;
		} else if (!referedModelModifiedTime.equals(modificationTime)) {
			stateLabel = UPDATE_STATE_HEADER;
		} else {
			stateLabel = LATEST_STATE_HEADER;
		}
		return stateLabel;
	}

	public static int compareStateCode(String prevTime, String curTime) {
		// The same decision as getStateLabel as a code: -1 for deleted, 1 for updated, 0 for
		// latest.
		int result = 0;
		if (curTime.equals("-")) {
			result = -1;
		} else if (!prevTime.equals(curTime)) {
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}

	public static int findModelIndex(String fileName) {
		PathUtil.normalize(ReadonlyMergeUtil.toAbsolutePath(fileName));

		for (int i = 0; i < getModelCount(); i++) {

			Model umlModel = (Model) ProjectAccess.getCurrentModel();
		}

		return -1;
	}

	public static String findModelPath(String modelName) {

		Model umlModel = (Model) ProjectAccess.getCurrentModel();
		for (int i = 0; i < getModelCount(); i++) {
		}

		return null;
	}
}
