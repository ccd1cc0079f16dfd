/*
 * Imports the UML profiles stored in an external file into a target package, running as an
 * editing-domain job. importProfile builds a private resource set that shares the project's
 * standard UML resources, loads and resolves the file, and pairs each top-level profile with any
 * profile already registered under the same URI. It then validates the file, and only when no
 * error was found compares it with the project through EMF Compare. It merges the file's content
 * right to left into the project and finally adds the merged profiles to the package's facet and
 * applies them. Every failure ends as an IStatus, and the temporary resource set is disposed on
 * every path.
 */
package app.ui.property;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.uml2.umlx.UMLXPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IProgressMonitorWithBlocking;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.BasicMonitor;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceState;
import org.eclipse.emf.compare.EMFCompare;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.MatchResource;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.compare.internal.utils.ComparisonUtil;
import org.eclipse.emf.compare.merge.BatchMerger;
import org.eclipse.emf.compare.merge.IBatchMerger;
import org.eclipse.emf.compare.merge.IMerger;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;
import org.eclipse.emf.compare.postprocessor.PostProcessorDescriptorRegistryImpl;
import org.eclipse.emf.compare.scope.DefaultComparisonScope;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.compare.uml2.internal.merge.OpaqueElementBodyChangeMerger;
import org.eclipse.emf.compare.uml2.internal.merge.UMLMerger;
import org.eclipse.emf.compare.uml2.internal.merge.UMLReferenceChangeMerger;
import org.eclipse.emf.compare.uml2.internal.postprocessor.MultiplicityElementChangePostProcessor;
import org.eclipse.emf.compare.uml2.internal.postprocessor.OpaqueElementBodyChangePostProcessor;
import org.eclipse.emf.compare.uml2.internal.postprocessor.StereotypedElementChangePostProcessor;
import org.eclipse.emf.compare.uml2.internal.postprocessor.UMLPostProcessor;
import org.eclipse.emf.compare.utils.EMFCompareCopier;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.emf.ecore.impl.EValidatorRegistryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.osgi.util.NLS;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.eclipse.uml2.uml.util.UMLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job to import profile defined in external file.
 */
public class ProfileImportJob extends EditingDomainJob {

    private static final Logger logger = LoggerFactory.getLogger(ProfileImportJob.class);

    /**
     * Used as the source of every status and diagnostic this job creates.
     */
    public static final String PLUGIN_ID = "net.dalvavo.uml2.uml.ui";

    /**
     * Codes set on the statuses and diagnostics: UNEXPECTED for exceptions caught by
     * importProfile, LOAD_FAIL from loadProfileResource, NO_PROFILE from collectProfiles,
     * INVALID_URI, DUPLICATE_URI and DUPLICATE_NAME from the per-profile checks, and
     * MEANINGLESS_ELEMENT for the warning raised on removed associations.
     */
    public static final int ERROR_UNEXPECTED = 1001;

    public static final int ERROR_LOAD_FAIL = 1002;

    public static final int ERROR_NO_PROFILE = 1003;

    public static final int ERROR_INVALID_URI = 1004;

    public static final int ERROR_DUPLICATE_URI = 1005;

    public static final int ERROR_DUPLICATE_NAME = 1006;

    public static final int ERROR_MEANINGLESS_ELEMENT = 1007;

    /**
     * createResourceSet maps these URIs to the project's already loaded resources, so references
     * from the imported file resolve to the same objects the project uses instead of to second
     * copies.
     */
    private static final List<URI> STANDARD_PROFILE_URIS = List.of(
        URI.createURI("pathmap://UML_METAMODELS/UML.metamodel.uml"),
        URI.createURI("pathmap://UML_LIBRARIES/UMLPrimitiveTypes.library.uml"),
        URI.createURI("pathmap://UML_METAMODELS/Ecore.metamodel.uml"),
        URI.createURI("pathmap://UML_PROFILES/Standard.profile.uml"),
        URI.createURI("pathmap://UML_PROFILES/Ecore.profile.uml"));

    /**
     * Built once when the class loads and shared by every job; it holds the UML-specific
     * post-processors, keyed by a pattern over UML namespace URIs.
     */
    private static final IPostProcessor.Descriptor.Registry<String> postProcessorRegistry =
        createPostProcessorRegistry();

    /**
     * Standalone merger registry with the UML mergers added, shared by every job and used by
     * mergeComparison.
     */
    private static final IMerger.Registry mergerRegistry = createMergerRegistry();

    /**
     * Package that receives the imported profiles; its facet supplies the target directory and the
     * profile list used by the checks.
     */
    private final org.eclipse.uml2.uml.Package targetPackage;

    /**
     * Location of the external profile file; it is only read, since the loaded resource is renamed
     * before merging.
     */
    private final URI profileURI;

    /**
     * Rejects a null package or URI at once with a NullPointerException naming the argument.
     */
    public ProfileImportJob(
            TransactionalEditingDomain domain,
            org.eclipse.uml2.uml.Package package_,
            URI profileURI) {
        super(domain, ImportProfileMessages.ImportProfileJob_name);
        this.targetPackage = Objects.requireNonNull(package_, "package_");
        this.profileURI = Objects.requireNonNull(profileURI, "profileURI");
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        return execute(() -> importProfile(monitor));
    }

    /**
     * The 100 progress units are split 1 for the resource set, 70 for loading, 1 for collecting, 8
     * for validating and 20 for comparing and merging. Warnings from validation are kept in the
     * returned status together with the comparison diagnostic.
     */
    private IStatus importProfile(IProgressMonitor monitor) {
        SubMonitor submon = SubMonitor.convert(monitor, ImportProfileMessages.ImportProfileJob_taskName, 100);
        // Created before the try block, so the finally block always has a set to dispose.
        ResourceSet resourceSet = createResourceSet(submon.split(1));
        try {
            Resource profileResource = loadProfileResource(resourceSet, submon.split(70));

            Map<Profile, Profile> profiles = collectProfiles(profileResource, submon.split(1));
            BasicDiagnostic diagnostics = validateResource(profileResource, profiles, submon.split(8));
            // Diagnostic severities rise from OK through INFO and WARNING to ERROR, so warnings
            // alone still allow the merge, while any error skips it and is returned unchanged.
            if (diagnostics.getSeverity() < Diagnostic.ERROR) {
                diagnostics.addAll(compareProfiles(resourceSet, profiles, submon.split(20)));
            }

            submon.done();
            return BasicDiagnostic.toIStatus(diagnostics);
        } catch (CoreException e) {
            // CoreExceptions carry statuses that are already built, such as the load failure or
            // the missing-profile error.
            return e.getStatus();
        } catch (OperationCanceledException e) {
            // Must come before the generic catch, because OperationCanceledException is a
            // RuntimeException; it is raised by split and checkCanceled once the user cancels.
            return Status.CANCEL_STATUS;
        } catch (Exception e) {
            return new Status(
                    IStatus.ERROR,
                    PLUGIN_ID,
                    ERROR_UNEXPECTED,
                    ImportProfileMessages.ImportProfileJob_unexpectedError,
                    e);
        } finally {
            // Runs on success, failure and cancellation alike, so the temporary set never outlives
            // the job.
            ResourceSetDisposer.dispose(resourceSet);
        }
    }

    /**
     * Creates a new resource set to load the imported profile.
     *
     * <p>Standard metamodel, library and profile resources already loaded in the project's resource
     * set are shared with the created resource set.
     */
    private ResourceSet createResourceSet(IProgressMonitor monitor) {
        // Only standard resources the project has already loaded are shared: getResource with
        // loadOnDemand false returns null for the rest, and those URIs are skipped.
        SubMonitor submon = SubMonitor.convert(monitor, 2);
        var original = getProject().getResourceSet();
        var uriResourceMap = new HashMap<URI, Resource>();
        for (URI standardProfileURI : STANDARD_PROFILE_URIS) {
            Resource resource = original.getResource(standardProfileURI, false);
            if (resource != null) {
                uriResourceMap.put(standardProfileURI, resource);
            }
        }
        submon.worked(1);
        var resourceSet = new ResourceSetImpl();
        // The "*" key maps every URI to the UML resource factory whatever its file extension, so a
        // profile stored under any name is parsed as UML.
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
                .put("*", ResourceFactories.UmlFactory.instance);
        // The URI resource map is consulted before loading, so getResource returns the project's
        // shared standard resources for those URIs.
        resourceSet.setURIResourceMap(uriResourceMap);
        // Sharing the project's URI converter makes pathmap and other URI mappings resolve the
        // same way in both sets.
        resourceSet.setURIConverter(original.getURIConverter());
        // Attaches a ProfileRegistryAdapter over this set's own package registry; mergeComparison
        // later looks up such an adapter on the domain's resource set.
        resourceSet.eAdapters().add(new ProfileRegistryAdapter(resourceSet.getPackageRegistry()));
        submon.done();
        return resourceSet;
    }

    /**
     * Loads and resolves given profile resource.
     */
    private Resource loadProfileResource(ResourceSet resourceSet, IProgressMonitor monitor)
            throws CoreException {
        // The 20 units are split 15 for loading, 4 for resolving proxies and 1 left for
        // completion. Only a WrappedException, which EMF raises when demand loading fails, becomes
        // ERROR_LOAD_FAIL, and it carries the underlying cause.
        try {
            var submon = SubMonitor.convert(monitor, 20);
            var resource = resourceSet.getResource(profileURI, true);
            submon.worked(15);

            // Checked between loading and resolving, so a cancel during a long load stops the job
            // before resolveAll walks the whole content.
            submon.checkCanceled();
            try {
                // Proxy resolution may touch other files, which is why its failures are kept apart
                // from the load failure above.
                EcoreUtil.resolveAll(resource);
            } catch (Exception e) {
                // Failures to resolve proxies are logged and ignored.
                logger.warn("Failed to resolve proxies.", e);
            }
            submon.worked(4);

            submon.done();
            return resource;
        } catch (WrappedException e) {
            throw new CoreException(new Status(
                    IStatus.ERROR,
                    PLUGIN_ID,
                    ERROR_LOAD_FAIL,
                    ImportProfileMessages.ImportProfileJob_loadFail,
                    e.getCause()));
        }
    }

    /**
     * Collects profiles from given resource.
     */
    private Map<Profile, Profile> collectProfiles(Resource resource, IProgressMonitor monitor)
            throws CoreException {
        // Only the resource's root objects are scanned, so profiles nested inside a model in the
        // file are not collected. The LinkedHashMap keeps file order, which the validation and
        // comparison loops follow; each value is the registered counterpart or null.
        var submon = SubMonitor.convert(monitor, 100);
        var profiles = new LinkedHashMap<Profile, Profile>();
        EObject firstObject = null;
        for (EObject object : resource.getContents()) {
            if (object instanceof Profile profile) {
                var found = findRegisteredProfile(profile);
                profiles.put(profile, found);
                if (found != null) {
                    // The imported profile takes the XMI ID of its registered counterpart, so the
                    // comparison's ID-based matching can pair the two instead of treating the
                    // file's profile as new.
                    String id = EcoreIds.getID(found);
                    if (id != null && resource instanceof XMLResource xmlResource) {
                        xmlResource.setID(profile, id);
                    }
                }
            } else if (firstObject == null) {
                // Only the first non-profile root is kept, and only to choose the error message
                // below.
                firstObject = object;
            }
        }
        submon.done();
        // When no root is a profile, a first root outside UML names its metamodel namespace in the
        // message. For example, an Ecore EPackage root yields the Ecore namespace URI, while a UML
        // Model root, or an empty file, yields the generic message.
        if (profiles.isEmpty()) {
            var message = ImportProfileMessages.ImportProfileJob_noneProfile;
            if (firstObject != null && !(firstObject instanceof Element)) {
                message = NLS.bind(
                        ImportProfileMessages.ImportProfileJob_unsupportedNsURI,
                        firstObject.eClass().getEPackage().getNsURI());
            }
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, ERROR_NO_PROFILE, message, null));
        }
        return profiles;
    }

    /**
     * Looks up the domain's package registry under the URI from getProfileUri. When a package is
     * registered there, UMLUtil gives the profile it defines, resolved relative to targetPackage;
     * otherwise the result is null, meaning the profile is new.
     */
    private Profile findRegisteredProfile(Profile profile) {
        var resourceSet = domain.getResourceSet();
        var ePackage = resourceSet.getPackageRegistry().getEPackage(getProfileUri(profile));
        return ePackage != null ? UMLUtil.getProfile(ePackage, targetPackage) : null;
    }

    /**
     * Compares the loaded profiles with the project and merges them into it.
     */
    private Diagnostic compareProfiles(
            ResourceSet resourceSet,
            Map<Profile, Profile> profiles,
            IProgressMonitor monitor) {
        // The 100 units are split 5 for building the comparator, 50 for comparing and 45 for
        // merging.
        var submon = SubMonitor.convert(monitor, 100);
        // The loop body runs for the first profile only. All collected profiles are roots of the
        // same resource, so renaming that one resource moves them all. The file name comes from a
        // hash of the profile URI, so importing the same URI again targets the same file in the
        // facet directory.
        for (Profile profile : profiles.keySet()) {
            Facet facet = FacetUtil.getFacet(targetPackage);
            String fileName = EcoreIds.hashToString(
                    Objects.toString(getProfileUri(profile), "").getBytes(StandardCharsets.UTF_8))
                    + ".profile.uml";
            profile.eResource().setURI(facet.getDirectory().resolve(fileName));
            break;
        }

        // Built after the rename, so the comparison sees the loaded resource at its project
        // location rather than at the external file.
        var comparisonScope = createComparisonScope(resourceSet, profiles);

        submon.checkCanceled();
        var comparator = createComparator();
        submon.worked(5);

        var comparison = compareScopes(comparator, comparisonScope, submon.split(50));
        var diagnostic = comparison.getDiagnostic();
        // Errors from the comparison skip both the merge and the profile registration, and are
        // simply returned.
        if (diagnostic.getSeverity() < Diagnostic.ERROR) {
            mergeComparison(comparison, submon.split(45));
            var facet = FacetUtil.getFacet(targetPackage);
            // After the merge, the left side of each profile's match is the project-side profile.
            // It is added to the facet's profiles and applied to the target package unless already
            // applied. Profiles without a match, or whose left side is not a profile, are skipped.
            for (Profile profile : profiles.keySet()) {
                var match = comparison.getMatch(profile);
                if (match != null && match.getLeft() instanceof Profile left) {
                    facet.getProfiles().add(left);
                    if (!targetPackage.isProfileApplied(left)) {
                        targetPackage.applyProfile(left);
                    }
                }
            }
        }
        return diagnostic;
    }

    /**
     * The project's resource set is the left side and the temporary set the right side, with no
     * common ancestor, so this is a two-way comparison.
     */
    private IComparisonScope createComparisonScope(
            ResourceSet resourceSet,
            Map<Profile, Profile> profiles) {
        var scope = new DefaultComparisonScope(domain.getResourceSet(), resourceSet, null);

        // Only resources holding an imported profile or its registered counterpart take part, so
        // the rest of the project is ignored. Null values stand for profiles with no counterpart,
        // and a null resource for a detached object; both are dropped.
        Set<Resource> scopeResources = Stream.concat(profiles.keySet().stream(), profiles.values().stream())
                .filter(Objects::nonNull)
                .map(EObject::eResource)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        scope.setResourceSetContentFilter(scopeResources::contains);
        // Skip annotations with the UML 2.0.0 source
        scope.setResourceContentFilter(eObject -> !(eObject instanceof EAnnotation annotation)
                || !"http://www.eclipse.org/uml2/2.0.0/UML".equals(annotation.getSource()));
        return scope;
    }

    private EMFCompare createComparator() {
        // Apart from the UML post-processors, the builder's default engines are used.
        return EMFCompare.builder().setPostProcessorRegistry(postProcessorRegistry).build();
    }

    private Comparison compareScopes(EMFCompare comparator, IComparisonScope scope, IProgressMonitor monitor) {
        // Adapts the Eclipse progress monitor to the EMF Monitor that EMF Compare expects.
        return comparator.compare(scope, BasicMonitor.toMonitor(monitor));
    }

    /**
     * The 100 units are split 1 for preparing restorers, 98 for merging and 1 for cleanup. The
     * restorer must be attached before the merge, because it acts when diffs switch to MERGING
     * during copyAllRightToLeft, which writes the file's content into the project side.
     */
    private void mergeComparison(Comparison comparison, IProgressMonitor monitor) {
        var submon = SubMonitor.convert(monitor, 100);
        EPackage.Registry packageRegistry = domain.getResourceSet().getPackageRegistry();
        // The copier resolves classes and features through the project's package registry, so
        // restored objects are built from the project's metamodel.
        new DeletedElementRestorer(new RegistryCopier(packageRegistry)).restoreMatches(comparison.getDifferences());
        submon.worked(1);
        IBatchMerger merger = new BatchMerger(mergerRegistry);
        // SubMonitor implements IProgressMonitorWithBlocking; the cast picks the toMonitor
        // overload for blocking-capable monitors.
        Monitor monitor2 = BasicMonitor.toMonitor((IProgressMonitorWithBlocking) submon.split(98));
        merger.copyAllRightToLeft(comparison.getDifferences(), monitor2);
        // After the merge, every project-side resource taking part in the comparison is
        // unregistered from the adapter on the domain's resource set, if one is attached.
        var adapter = ProfileRegistryAdapter.findAdapter(domain.getResourceSet());
        if (adapter != null) {
            for (MatchResource resource : comparison.getMatchedResources()) {
                Resource loadedResource = resource.getLeft();
                if (loadedResource != null) {
                    adapter.unregister(loadedResource);
                }
            }
        }
        submon.done();
    }

    /**
     * Work is five units per profile plus one; with 2 profiles that is 11: 1 for the association
     * check, then for each profile 1 for the URI and name checks and 4 for full validation. The
     * private validator registry holds only ImportProfileValidator for the UML package, so no
     * other registered validators run.
     */
    private BasicDiagnostic validateResource(
            Resource resource,
            Map<Profile, Profile> profiles,
            IProgressMonitor monitor) {
        var submon = SubMonitor.convert(monitor, profiles.size() * 5 + 1);
        var registry = new EValidatorRegistryImpl();
        registry.put(UMLPackage.eINSTANCE, new ImportProfileValidator());
        var diagnostican = new Diagnostician(registry);
        var diagnostic = new BasicDiagnostic();
        Map<Object, Object> context = diagnostican.createDefaultContext();
        // The checkers read the label provider and the target facet from this context; the
        // duplicate checks fail with a NullPointerException if the facet is missing.
        context.put(EValidator.SubstitutionLabelProvider.class, new QualifiedLabelProvider(diagnostican));
        context.put(Facet.class, FacetUtil.getFacet(targetPackage));
        // Load errors and warnings recorded on the resource are reported first.
        diagnostic.addAll(EcoreUtil.computeDiagnostic(resource, true));

        // Runs before any validation and destroys the associations it reports, so validation and
        // the later comparison never see them.
        new MeaninglessElementChecker(diagnostic, context).checkAll(profiles.keySet());
        submon.worked(1);
        for (var profile : profiles.entrySet()) {
            // The checks short-circuit, so each profile reports at most its first failing check.
            // For example, an invalid URI skips the duplicate checks and the 4-unit full
            // validation, and only 1 unit is counted.
            if (checkProfileUri(profile, diagnostic, context)
                    && checkNoDuplicateUri(profile, diagnostic, context)
                    && checkNoDuplicateName(profile, diagnostic, context)) {
                submon.worked(1);
                submon.checkCanceled();
                diagnostican.validate(profile.getKey(), diagnostic, context);
                submon.worked(4);
            } else {
                submon.worked(1);
            }
        }
        submon.done();
        return diagnostic;
    }

    /**
     * The error is added only when a chain is given, but the result depends on the URI alone, so
     * callers without a chain can still use the verdict.
     */
    private boolean checkProfileUri(
            Map.Entry<Profile, Profile> entry,
            DiagnosticChain chain,
            Map<Object, Object> context) {
        var profile = entry.getKey();
        var profileURI = getProfileUri(profile);
        if (ProfileUriChecker.isInvalidUri(profileURI) && chain != null) {
            chain.add(new BasicDiagnostic(
                    Diagnostic.ERROR,
                    PLUGIN_ID,
                    ERROR_INVALID_URI,
                    UMLXPlugin.plugin.getString("_UI_Profile_validateURI_diagnostic", new Object[] { profileURI }),
                    new Object[] { profile }));
        }
        return !ProfileUriChecker.isInvalidUri(profileURI);
    }

    /**
     * A registered counterpart that is not among the facet's profiles means the URI is already
     * used by a profile defined elsewhere, which is an error. A counterpart inside the facet is a
     * re-import and passes, as does a profile with no counterpart.
     */
    private boolean checkNoDuplicateUri(
            Map.Entry<Profile, Profile> entry,
            DiagnosticChain chain,
            Map<Object, Object> context) {
        var facet = (Facet) Objects.requireNonNull(context.get(Facet.class), "facet");
        var old = entry.getKey();
        var actual = entry.getValue();
        if (actual != null && !facet.getProfiles().contains(actual)) {
            if (chain != null) {
                chain.add(new BasicDiagnostic(
                        Diagnostic.ERROR,
                        PLUGIN_ID,
                        ERROR_DUPLICATE_URI,
                        NLS.bind(ImportProfileMessages.ImportProfileJob_duplicateURI, getProfileUri(old)),
                        new Object[] { old }));
            }
            return false;
        }
        return true;
    }

    /**
     * Walks the facet's profiles breadth-first with a queue of iterators. Meeting the facet's
     * model enqueues its nested packages, one level only, since those packages are never the model
     * itself. Any package with an equal name, null included, except the registered counterpart is
     * a clash. For example, facet profiles [model M, profile "A"] with M nesting package "B":
     * importing "B" fails unless B is its counterpart.
     */
    private boolean checkNoDuplicateName(
            Map.Entry<Profile, Profile> entry,
            DiagnosticChain chain,
            Map<Object, Object> context) {
        var facet = (Facet) Objects.requireNonNull(context.get(Facet.class), "facet");
        Model model = ModelAccess.getModel(facet.getDirectory());

        // Search existing profile with same name in facet profiles and its sub packages.
        Queue<Iterator<?>> iterators = new ArrayDeque<>();
        iterators.add(facet.getProfiles().iterator());
        var profile = entry.getKey();
        var profileName = profile.getName();
        while (!iterators.isEmpty()) {
            // Only the head iterator is consumed; it is removed once exhausted, so the queue is
            // drained in FIFO order.
            var it = iterators.peek();
            if (it.hasNext()) {
                Object obj = it.next();
                if (obj == model) {
                    iterators.add(model.getNestedPackages().iterator());
                } else if (obj instanceof org.eclipse.uml2.uml.Package pkg) {
                    if (pkg != entry.getValue() && Objects.equals(profileName, pkg.getName())) {
                        if (chain != null) {
                            chain.add(new BasicDiagnostic(
                                    Diagnostic.ERROR,
                                    PLUGIN_ID,
                                    ERROR_DUPLICATE_NAME,
                                    NLS.bind(ImportProfileMessages.ImportProfileJob_duplicateName, profileName),
                                    new Object[] { profile }));
                        }
                        return false;
                    }
                }
            } else {
                iterators.remove();
            }
        }
        return true;
    }

    /**
     * Gets profile URI from given profile.
     */
    private String getProfileUri(Profile profile) {
        for (var stereotypeApplication : profile.getStereotypeApplications()) {
            EClass stereotype = stereotypeApplication.eClass();
            if ("EPackage".equals(stereotype.getName())
                    && "http://www.eclipse.org/uml2/schemas/Ecore/5".equals(stereotype.getEPackage().getNsURI())) {
                EStructuralFeature nsURIAttr = stereotype.getEStructuralFeature("nsURI");
                if (nsURIAttr != null && stereotypeApplication.eIsSet(nsURIAttr)) {
                    return (String) stereotypeApplication.eGet(nsURIAttr);
                }
            }
        }
        return profile.getURI();
    }

    /**
     * Each post-processor is registered for namespaces matching the pattern, where the digit
     * admits any single-digit UML version such as the 5.0.0 namespace.
     */
    private static IPostProcessor.Descriptor.Registry<String> createPostProcessorRegistry() {
        var registry = new PostProcessorDescriptorRegistryImpl();
        RegistryHelper.register(
                registry, new UMLPostProcessor(), Pattern.compile("http://www.eclipse.org/uml2/\\d.0.0/UML"), null,
                20);
        RegistryHelper.register(
                registry, new OpaqueElementBodyChangePostProcessor(),
                Pattern.compile("http://www.eclipse.org/uml2/\\d.0.0/UML"), null, 25);
        RegistryHelper.register(
                registry, new StereotypedElementChangePostProcessor(),
                Pattern.compile("http://www.eclipse.org/uml2/\\d.0.0/UML"), null, 25);
        RegistryHelper.register(
                registry, new MultiplicityElementChangePostProcessor(),
                Pattern.compile("http://www.eclipse.org/uml2/\\d.0.0/UML"), null, 25);
        return registry;
    }

    private static IMerger.Registry createMergerRegistry() {
        var registry = IMerger.RegistryImpl.createStandaloneInstance();
        RegistryHelper.register(registry, new UMLMerger(), 20);
        RegistryHelper.register(registry, new UMLReferenceChangeMerger(), 25);
        RegistryHelper.register(registry, new OpaqueElementBodyChangeMerger(), 25);
        return registry;
    }

    /**
     * Registry based copier.
     */
    private static class RegistryCopier extends EMFCompareCopier {
        private static final long serialVersionUID = 1L;

        private EPackage.Registry packageRegistry;

        public RegistryCopier(EPackage.Registry registry) {
            this.packageRegistry = registry;
        }

        @Override
        protected EClass getTarget(EClass eClass) {
            EPackage source = eClass.getEPackage();
            if (source != null) {
                var target = findCounterpart(eClass, source);
                if (target instanceof EClass eTarget) {
                    return eTarget;
                }
            }
            return null;
        }

        @Override
        protected EStructuralFeature getTarget(EStructuralFeature feature) {
            EClass containingClass = feature.getEContainingClass();
            if (containingClass != null) {
                EPackage source = containingClass.getEPackage();
                if (source != null) {
                    var target = findCounterpart(feature, source);
                    if (target instanceof EStructuralFeature eTarget) {
                        return eTarget;
                    }
                }
            }
            return null;
        }

        /**
         * The same URI fragment is looked up in the resource of the registered package; for
         * example a class at fragment "//Stereo" in the source resource maps to the object at
         * "//Stereo" in the target resource. The result is null if the package is unregistered or
         * either side has no resource.
         */
        private EObject findCounterpart(EObject eObject, EPackage source) {
            EPackage ePackage = this.packageRegistry.getEPackage(source.getNsURI());
            if (ePackage != null) {
                Resource sourceResource = source.eResource();
                Resource targetResource = ePackage.eResource();
                if (sourceResource != null && targetResource != null) {
                    return targetResource.getEObject(sourceResource.getURIFragment(eObject));
                }
            }
            return null;
        }
    }

    /**
     * For deletions of matched non UML elements missing on the left side, drops their refining
     * diffs and, once such a deletion starts merging, copies the right element to the left side.
     */
    private static class DeletedElementRestorer extends AdapterImpl {
        private EcoreUtil.Copier copier;

        public DeletedElementRestorer(EcoreUtil.Copier copier) {
            this.copier = copier;
        }

        /**
         * Acts only on delete or unset diffs whose match lacks a left object and whose right
         * object is not a UML Element. Their refining diffs are deleted and the restorer is
         * attached to the diff, so the copy in notifyChanged happens only for diffs that are
         * really merged.
         */
        public void restoreMatches(Iterable<Diff> diffs) {
            for (var diff : diffs) {
                if (ComparisonUtil.isDeleteOrUnsetDiff(diff)) {
                    var match = findMatch(diff);
                    if (match != null && match.getLeft() == null && !(match.getRight() instanceof Element)) {
                        // Iterates a copy because deleting a refinement changes the refines list
                        // being walked.
                        for (var refine : List.copyOf(diff.getRefines())) {
                            ComparisonUtil.delete(refine);
                        }
                        diff.eAdapters().add(this);
                    }
                }
            }
        }

        @Override
        public void notifyChanged(Notification notification) {
            var notifier = notification.getNotifier();
            // Feature ID 10 is Diff#state
            if (!notification.isTouch()
                    && notifier instanceof Diff diff
                    && notification.getFeatureID(Diff.class) == 10
                    && notification.getNewValue() == DifferenceState.MERGING) {
                var match = findMatch(diff);
                if (match != null && match.getLeft() == null) {
                    match.setLeft(copier.copy(match.getRight()));
                }
            }
        }

        /**
         * A resource attachment change carries its own match; a containment reference change uses
         * the match of the contained value. Every other diff yields null and is ignored.
         */
        private Match findMatch(Diff diff) {
            if (diff instanceof ResourceAttachmentChange attachmentChange) {
                return attachmentChange.getMatch();
            }
            if (diff instanceof ReferenceChange refChange && refChange.getReference().isContainment()) {
                return ComparisonUtil.getComparison(refChange).getMatch(refChange.getValue());
            }
            return null;
        }
    }

    /**
     * Walks the profiles' owned-element trees and reports associations whose every member end is
     * owned by the association itself while the count of ends is not two. It queues them instead
     * of destroying them at once, so the owned-element lists being walked are not changed during
     * traversal.
     */
    private static class MeaninglessElementChecker extends UMLSwitch<Object> {
        protected Queue<Element> pendingElements = new ArrayDeque<>();

        protected DiagnosticChain chain;

        protected Map<Object, Object> context;

        public MeaninglessElementChecker(DiagnosticChain chain, Map<Object, Object> context) {
            this.chain = chain;
            this.context = context;
        }

        public void checkAll(Collection<? extends EObject> collection) {
            for (var eObject : collection) {
                doSwitch(eObject);
            }
            Element element;
            // Runs after every root has been walked, so each reported association is destroyed
            // exactly once the traversal has finished.
            while ((element = pendingElements.poll()) != null) {
                element.destroy();
            }
        }

        @Override
        public Object caseElement(Element object) {
            for (var element : object.getOwnedElements()) {
                doSwitch(element);
            }
            // Returning the inherited null lets the switch fall through to the default case, and
            // the recursion above reaches every nested element.
            return super.caseElement(object);
        }

        @Override
        public Object caseAssociation(Association association) {
            // Destroy meaningless association
            if (association.getMemberEnds().size() != 2
                    && association.getMemberEnds().equals(association.getOwnedEnds())) {
                var labelProvider = (EValidator.SubstitutionLabelProvider) context
                        .get(EValidator.SubstitutionLabelProvider.class);
                chain.add(new BasicDiagnostic(
                        Diagnostic.WARNING,
                        PLUGIN_ID,
                        ERROR_MEANINGLESS_ELEMENT,
                        NLS.bind(
                                ImportProfileMessages.ImportProfileJob_meaninglessElement,
                                labelProvider.getObjectLabel(association)),
                        new Object[] { association }));
                pendingElements.add(association);
            }
            // The inherited null makes the switch go on to the supertype cases, ending in
            // caseElement, so the association's own owned elements are still walked.
            return super.caseAssociation(association);
        }
    }

    /**
     * Gives diagnostics qualified names, such as "P::Person::age" for a property age of class
     * Person in profile P. Unnamed elements and other objects use the wrapped Diagnostician's
     * labels.
     */
    private static class QualifiedLabelProvider implements EValidator.SubstitutionLabelProvider {
        final EValidator.SubstitutionLabelProvider delegate;

        public QualifiedLabelProvider(EValidator.SubstitutionLabelProvider delegate) {
            this.delegate = delegate;
        }

        @Override
        public String getObjectLabel(EObject eObject) {
            // An empty qualified name, as for an element without a name, falls back to the
            // delegate.
            if (eObject instanceof NamedElement namedElement) {
                var label = namedElement.getQualifiedName();
                if (!UMLUtil.isEmpty(label)) {
                    return label;
                }
            } else if (eObject instanceof EStructuralFeature feature) {
                // A feature label is used for structural features, so they are never shown with
                // generic object labels.
                return getFeatureLabel(feature);
            }
            return delegate.getObjectLabel(eObject);
        }

        @Override
        public String getFeatureLabel(EStructuralFeature eStructuralFeature) {
            return delegate.getFeatureLabel(eStructuralFeature);
        }

        @Override
        public String getValueLabel(EDataType eDataType, Object value) {
            return delegate.getValueLabel(eDataType, value);
        }

    }
}
