// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.DifferenceState;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EClass;

/**
 * A difference. Subclasses of Diff defined elsewhere extend this class with their own EClass
 * (whose supertype is {@link ComparePackage#DIFF}).
 */
public class DiffImpl extends CompareObjectImpl implements Diff {

	/**
	 * Public and given its EClass here, while EMF Compare's generated DiffImpl has a protected
	 * no-argument constructor and takes its class from the package.
	 */
	public DiffImpl(EClass eClass) {
		super(eClass);
	}

	@Override
	public Match getMatch() {
		return get(ComparePackage.DIFF__MATCH);
	}

	@Override
	public void setMatch(Match value) {
		set(ComparePackage.DIFF__MATCH, value);
	}

	@Override
	public EList<Diff> getRequires() {
		return list(ComparePackage.DIFF__REQUIRES);
	}

	@Override
	public EList<Diff> getRequiredBy() {
		return list(ComparePackage.DIFF__REQUIRED_BY);
	}

	@Override
	public EList<Diff> getImplies() {
		return list(ComparePackage.DIFF__IMPLIES);
	}

	@Override
	public EList<Diff> getImpliedBy() {
		return list(ComparePackage.DIFF__IMPLIED_BY);
	}

	@Override
	public EList<Diff> getRefines() {
		return list(ComparePackage.DIFF__REFINES);
	}

	@Override
	public EList<Diff> getRefinedBy() {
		return list(ComparePackage.DIFF__REFINED_BY);
	}

	@Override
	public Diff getPrimeRefining() {
		return get(ComparePackage.DIFF__PRIME_REFINING);
	}

	@Override
	public void setPrimeRefining(Diff value) {
		set(ComparePackage.DIFF__PRIME_REFINING, value);
	}

	@Override
	public DifferenceKind getKind() {
		return get(ComparePackage.DIFF__KIND);
	}

	@Override
	public void setKind(DifferenceKind value) {
		set(ComparePackage.DIFF__KIND, value);
	}

	@Override
	public DifferenceSource getSource() {
		return get(ComparePackage.DIFF__SOURCE);
	}

	@Override
	public void setSource(DifferenceSource value) {
		set(ComparePackage.DIFF__SOURCE, value);
	}

	@Override
	public DifferenceState getState() {
		return get(ComparePackage.DIFF__STATE);
	}

	@Override
	public void setState(DifferenceState value) {
		set(ComparePackage.DIFF__STATE, value);
	}
}
