/*
 * Picks the UML kind label for a mind map topic. It turns each of the topic's icon image keys into
 * a localized label and returns the first one found in the label list for the current diagram
 * kind. When no icon matches, or the topic has no icon list, it returns the first label in that
 * list. The diagram kind comes from a resolver class named in the settings and created by
 * reflection.
 */
package net.dalvavo.jomt.jview;

import common.MessageBundle;
import app.mindmap.ui.ResourceBundleHolder;
import app.mindmap.ui.StringListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicUmlKindResolver {
	private static final Logger logger = LoggerFactory.getLogger(TopicUmlKindResolver.class);

	/**
	 * A null topic throws NullPointerException with the message "topicPs".
	 */
	public static String resolve(MMTopicShape topicPs) {
		Objects.requireNonNull(topicPs, "topicPs");

		List<MMImage> icons = topicPs.getImages();
		// A topic with no image list gets the default label.
		if (icons == null) {
			return defaultTopicKey();
		}

		// The kind is looked up once per call and its label list is then checked against every
		// icon in order.
		String diagramKindKey = loadConverterKind();
		List<String> kindList = loadKindLabels(diagramKindKey);

		// Icons are tried in list order, so the first icon whose label is allowed wins.
		for (MMImage each : icons) {
			String topicAsKeyWord = imageToUmlKey(each.getImageKey());
			if (topicAsKeyWord == null) {
				continue; // try next
			}

			// if matches
			if (kindList != null && kindList.contains(topicAsKeyWord)) {
				return topicAsKeyWord;
			}
		}

		return defaultTopicKey();
	}

	/**
	 * Creates the resolver class named in the settings and asks it for the kind key; with no
	 * settings it returns null.
	 */
	private static String loadConverterKind() {
		MessageBundle settings = ResourceBundleHolder.getSettings();
		if (settings != null) {
			String converterName = settings.getString("jude.mm_to_uml_converter");
			DiagramKindResolver resolver = null;
			try {

				Class<? extends DiagramKindResolver> settingClazz = (Class<? extends DiagramKindResolver>) Class
						.forName(converterName);
				resolver = settingClazz.newInstance();

			} catch (Exception e) {
				logger.error("An error has occurred.", e);
			}

			return resolver.getDiagramKindKey();
		} else {
			return null;
		}
	}

	/**
	 * Loads the kind and its labels again and returns the first label, or null when no label list
	 * could be built.
	 */
	private static String defaultTopicKey() {
		String diagramKindKey = loadConverterKind();
		List<String> kindList = loadKindLabels(diagramKindKey);

		if (kindList != null) {
			// return first element of the keyword kindList.
			return kindList.get(0);
		}
		return null;
	}

	/**
	 * Takes the last one to three underscore parts as the key suffix: "a_b_c" gives
	 * "...convert.c", "a_b_use_case" gives "...convert.use_case", and two or three parts both use
	 * just the last part.
	 */
	private static String imageToUmlKey(String topicImageKey) {
		// builds the label key from the trailing parts of the image key
		String[] splits = topicImageKey.split("_");

		if (splits.length == 2) {
			return getLabelOrNull("ui.mindmap_topic_uml_convert." + splits[splits.length - 1]);

		}
		if (splits.length == 3) {
			return getLabelOrNull("ui.mindmap_topic_uml_convert." + splits[splits.length - 1]);

		} else if (splits.length == 4) {
			return getLabelOrNull("ui.mindmap_topic_uml_convert." + splits[splits.length - 2] + "_"
					+ splits[splits.length - 1]);

		} else if (splits.length == 5) {
			return getLabelOrNull("ui.mindmap_topic_uml_convert." + splits[splits.length - 3] + "_"
					+ splits[splits.length - 2] + "_" + splits[splits.length - 1]);

		} else {
			return null; // not matched
		}

	}

	/**
	 * The kind key's message holds comma-separated keys; each becomes the localized value of
	 * "<key>.label", e.g. "k1,k2" gives the labels of "k1.label" and "k2.label".
	 */
	private static List<String> loadKindLabels(String kindKey) {
		final List<String> labels = new ArrayList<String>();
		String diagramKeys = getLocalizedOrDefault(kindKey);
		String[] kindKeys = diagramKeys != null ? StringListUtil.splitBy(diagramKeys, ",") : null;
		if (kindKeys == null) {
			return null;
		}
		for (String e : kindKeys) {
			labels.add(getLocalizedOrDefault(e + ".label"));
		}
		return labels;
	}

	/**
	 * Falls back to the key itself when the message is missing.
	 */
	private static String getLocalizedOrDefault(String key) {
		String value = ResourceBundleHolder.getMessages().getString(key);
		return value != null ? value : key;
	}

	/**
	 * Any exception from the lookup gives null, and the caller then skips that icon.
	 */
	private static String getLabelOrNull(String keyName) {
		try {
			return ResourceBundleHolder.getMessages().getString(keyName + ".label");
		} catch (Exception ignored) {
			// do nothing
		}
		return null;
	}

}
