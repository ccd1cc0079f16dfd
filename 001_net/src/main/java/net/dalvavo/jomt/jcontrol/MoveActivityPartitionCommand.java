/*
 * Reorders activity partition lanes in their doubly linked chain by moving each given lane to the
 * slot nearest a target point, shifting the lanes it passes by one lane's size the other way.
 * movePartitions picks a direction per lane from its orientation and from its top or left compared
 * with the target. One of four routines then finds the destination lane, hands both offsets to
 * PartitionFinder.moveContents, moves the lane and the passed siblings, and relinks the chain. All
 * lanes move inside one model transaction that is aborted on any Exception, and partitions and
 * target point must be set before execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

public class MoveActivityPartitionCommand extends AbstractCommand {
	
	/**
	 * Raw list; each element is cast to ActivityPartitionPresentation when moved.
	 */
	private List partitions = null;
	private Point2D2 targetPoint = null;
	private ModelTransaction transaction;

	public void setPartitions(List partitions) {
		this.partitions = partitions;
	}

	/**
	 * Replaces any earlier list with a new one holding only this partition.
	 */
	public void setPartition(ActivityPartitionPresentation partition) {
		this.partitions = new ArrayList();
		this.partitions.add(partition);
	}

	public void setTargetPoint(Point2D2 targetPoint) {
		this.targetPoint = targetPoint;
	}

	@Override
	public void execute() {
		// Nothing happens with an empty list or without a target point.
		if (partitions.size() > 0 && targetPoint != null) {
            transaction = ProjectHolder.instance.getProjectAccessor().transaction;
			try {
				transaction.beginTransaction();
				movePartitions(partitions);
				transaction.endTransaction();
			} catch (ModelException me) {
				ErrorReporter.showError(me);
                transaction.abortTransaction();
			} catch (Exception exception) {
                transaction.abortTransaction();
                ErrorReporter.showError(exception);
            }
		}
	}


    /**
     * Lanes are processed in list order, each against the chain as left by the ones before it.
     */
    private void movePartitions(List partitions) {
        ActivityPartitionPresentation partition;
        for (int i = 0; i < partitions.size(); i++) {
            partition = (ActivityPartitionPresentation) partitions.get(i);
            // Horizontal -> up or down
            if (partition.isHorizontal()) {
                // A lane exactly at the target goes to moveDown, and a vertical one to moveRight.
                if (partition.getTop() < targetPoint.y) {
                    moveUp(partition);
                } else {
                    moveDown(partition);
                }
            } else {
                // Vertical -> right or left
                if (partition.getLeft() < targetPoint.x) {
                    moveLeft(partition);
                } else {
                    moveRight(partition);
                }
            }
        }
    }

    /**
     * Moves a lane toward its successors. Walking from next while each lane's left is at most
     * target x, the last such lane becomes properPart, and the lane is placed after it. Example: P
     * 0-100, N 100-200, M 200-300, target x 250; properPart is M, P moves by 300-100 = 200 to
     * 200-300, and N and M shift by -100. Nothing changes without a successor or when next starts
     * past the target.
     */
    private void moveLeft(ActivityPartitionPresentation partition) {
        double width = partition.getWidth();
        Offset offset = new Offset(-width, 0);
        ActivityPartitionPresentation properPart = null;
        ActivityPartitionPresentation next = partition.getNext();
        if (next == null) {
            return;
        }
        ActivityPartitionPresentation left = next;
        while (left != null) {
            if (left.getLeft() > targetPoint.x) {
                break;
            }
            properPart = left;
            left = left.getNext();
        }
        if (properPart == null) return;

        offset.setLocation(properPart.getRight() - partition.getRight(), 0);
        Offset to_brother_offset = new Offset(-width, 0);

        // Called before any lane moves, so every lane still has its old position.
        PartitionFinder.moveContents(partition, offset, next, properPart, to_brother_offset);

        ActivityPartitionPresentation savedNext = partition.getNext();
        // Cutting the next link around move keeps the move from reaching the lane's successors.
        partition.setNext(null);
        partition.move(offset);// move points

        partition.setNext(savedNext);
        ActivityPartitionPresentation overEnd = properPart.getNext();
        // Cutting properPart's next link bounds moveChain to next through properPart; the link is
        // restored right after.
        properPart.setNext(null);
        next.moveChain(to_brother_offset, false, true, false);// change others points
        properPart.setNext(overEnd);

        // relation
        // -- rearrange original
        next.setPrevious(partition.getPrevious());
        if (partition.getPrevious() != null) {
            partition.getPrevious().setNext(next);
        }
        properPart.insertAfter(partition);
    }

    /**
     * Mirror of moveLeft toward predecessors. Walking back from previous while each lane's right
     * is at least target x, the furthest such lane becomes properPart, and the lane is inserted
     * before it. Example: A 0-100, B 100-200, P 200-300, target x 50; properPart is A, P moves by
     * 0-200 = -200 to 0-100, and A and B shift by +100.
     */
    private void moveRight(ActivityPartitionPresentation partition) {
        double width = partition.getWidth();
        Offset offset = new Offset(width, 0);
        ActivityPartitionPresentation properPart = null;
        ActivityPartitionPresentation pre = partition.getPrevious();
        if (pre == null) {
            return;
        }
        ActivityPartitionPresentation right = pre;
        while (right != null) {
            if (right.getRight() < targetPoint.x) {
                break;
            }
            properPart = right;
            right = right.getPrevious();
        }
        if (properPart == null) return;

        offset.setLocation(properPart.getLeft() - partition.getLeft(), 0);
        Offset to_brother_offset = new Offset(width, 0);
        PartitionFinder.moveContents(partition, offset, properPart, pre, to_brother_offset);
        ActivityPartitionPresentation savedNext = partition.getNext();
        partition.setNext(null);
        partition.move(offset);// move point
        partition.setNext(savedNext);
        // relation
        // -- rearrange original
        pre.setNext(null);
        properPart.moveChain(to_brother_offset, false, true, false);// change others points
        pre.setNext(partition);
        // pre ends up linked to the lane's old successor, which takes the lane out of the chain
        // before insertBefore.
        pre.setNext(partition.getNext());
        if (partition.getNext() != null) {
            partition.getNext().setPrevious(pre);
        }
        properPart.insertBefore(partition);
    }

    /**
     * Same walk as moveLeft on y. The lane goes after the last successor whose top is at most
     * target y. The passed lanes shift by minus its lane height, and the lane itself by the
     * difference of the bottoms.
     */
    private void moveUp(ActivityPartitionPresentation partition) {
        double height = partition.getLaneHeight();
        Offset offset = new Offset(0, -height);
        ActivityPartitionPresentation properPart = null;
        ActivityPartitionPresentation next = partition.getNext();
        if (next == null) {
            return;
        }
        ActivityPartitionPresentation up = next;
        while (up != null) {
            if (up.getTop() > targetPoint.y) {
                break;
            }
            properPart = up;
            up = up.getNext();
        }

        if (properPart == null) return;
        offset.setLocation(0, properPart.getBottom() - partition.getBottom());
        Offset to_brother_offset = new Offset(0, -height);

        PartitionFinder.moveContents(partition, offset, next, properPart, to_brother_offset);

        ActivityPartitionPresentation savedNext = partition.getNext();

        partition.setNext(null);
        partition.move(offset);// move points

        partition.setNext(savedNext);
        ActivityPartitionPresentation belowEnd = properPart.getNext();
        properPart.setNext(null);
        next.moveChain(to_brother_offset, false, true, false);// change others
        // points
        properPart.setNext(belowEnd);

        // relation
        // -- rearrange original
        next.setPrevious(partition.getPrevious());
        if (partition.getPrevious() != null) {
            partition.getPrevious().setNext(next);
        }
        properPart.insertAfter(partition);
    }

    /**
     * Same walk as moveRight on y. The lane goes before the furthest predecessor whose bottom is
     * at least target y. The passed lanes shift by plus its lane height, and the lane by the
     * difference of the tops.
     */
    private void moveDown(ActivityPartitionPresentation partition) {
        double height = partition.getLaneHeight();
        Offset offset = new Offset(0, height);
        ActivityPartitionPresentation properPart = null;
        ActivityPartitionPresentation pre = partition.getPrevious();
        if (pre == null) {
            return;
        }
        ActivityPartitionPresentation down = pre;
        while (down != null) {
            if (down.getBottom() < targetPoint.y) {
                break;
            }
            properPart = down;
            down = down.getPrevious();
        }
        if (properPart == null) return;
        offset.setLocation(0, properPart.getTop() - partition.getTop());
        Offset to_brother_offset = new Offset(0, height);
        PartitionFinder.moveContents(partition, offset, properPart, pre, to_brother_offset);
        ActivityPartitionPresentation savedNext = partition.getNext();
        partition.setNext(null);
        partition.move(offset);// move points
        partition.setNext(savedNext);
        // relation
        // -- rearrange original
        pre.setNext(null);
        properPart.moveChain(to_brother_offset, false, true, false);// change others points
        pre.setNext(partition);
        pre.setNext(partition.getNext());
        if (partition.getNext() != null) {
            partition.getNext().setPrevious(pre);
        }
        properPart.insertBefore(partition);
    }
}
