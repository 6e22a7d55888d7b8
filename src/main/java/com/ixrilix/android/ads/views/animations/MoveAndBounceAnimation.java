package com.ixrilix.android.ads.views.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This is an animation that allows one to translate a view from on position
 * to another, or over several positions. That is to say, if you wanted to
 * translate from position 1 to position 2 and finally position 3 then you
 * can use this class.
 * 
 * The points that one can provide are relative points, which is to say they
 * must be relative to the view that the animation is attached to, i.e. same 
 * coordinates and origin.
 * 
 * We can also tell the animation to display in vertical mode, that is
 * it will move vertically over x.
 */
public class MoveAndBounceAnimation extends Animation 
{

  /**
   * The axis the view is moved along.
   */
  public enum Orientation
  {
    EHorizontal,
    EVertical
  }

  /**
   * The direction in which the animation should be orientated.
   */
  private Orientation orientation;
  
  /** 
   * The list of points that the view is to be moved across.
   */
  private int[] points;
  
  /**
   * The lengths for each individual segment of the animation.
   */
  private int[] segmentLengths;
  
  /**
   * The Camera used to transform the axis.
   */
  private Camera camera;
  
  
  /**
   * The index of the segment.
   */
  private int segmentIndex = 0;
  
  /**
   * The current position of the translation.
   */
  private float currentX = 0;
  
  /**
   * The total length of the movement.
   */
  private int totalLength = 0;
  
  /**
   * How much distance have we already travelled.
   */
  private float currentDistance = 0;
  
  /**
   * Constructor that creates the move's animations.
   * @param aOrientation the orientation of the animation
   * @param aPoints the points that make up the animation's coordinates.
   */
  public MoveAndBounceAnimation(
      Orientation aOrientation, 
      int aPoints[]) throws Exception
  {
    orientation = aOrientation;
    points = aPoints;
    
    /*
     * Firstly ensure that our points are valid.
     */
    if (points == null || points.length == 0)
    {
      throw new Exception("aPoints不能为空");
    }
    
    /*
     * Calculate total length and segment lengths here.
     */
    totalLength = 0;
    currentDistance = 0;
    
    // segmentLengths[i] holds the cumulative distance at which segment i begins, so slot 0 stays
    // 0; e.g. points {0, 100, 40} give {0, 100, 160} and totalLength 160.
    segmentLengths = new int[points.length];
    
    // Runs to length-1 because each step pairs point i with point i+1; a single point leaves
    // totalLength at 0.
    for (int i=0;i<(points.length-1);++i)
    {
      totalLength += Math.abs(points[i] - points[i+1]);
      segmentLengths[i+1] = totalLength;
    }
    
    // Starts the position at the first point so it is valid before the first frame.
    currentX = points[0];
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected void applyTransformation(
      float interpolatedTime, Transformation t) 
  {
    super.applyTransformation(interpolatedTime, t);
    
    /*
     * Local reference to the camera.
     */
    final Camera camera = this.camera;
    
    /*
     * Work out the current distance.
     */
    currentDistance = totalLength * interpolatedTime;
    
    // Each frame finds its segment afresh from the first, so a repeat or a restart moves the
    // view again.
    segmentIndex = 1;
    
    /*
     * Firstly check that there is a segment at all: a single point
     * has none to move along.
     */
    if (segmentIndex <= points.length - 1)
    {    
      
      /*
       * Move on to the next segment once the distance has passed
       * the end of the current one.
       */
      
      while (currentDistance > segmentLengths[segmentIndex])
      {
        // Advances over every segment the distance has passed, however far the frame jumped;
        // at the full length the view rests on the last point.
        ++segmentIndex;
        
        // Only a distance beyond the total length gets past the last point; nothing is
        // translated then.
        if (segmentIndex > points.length - 1)
        {
          return;
        }
      }
      
      /*
       * i.e. if the previous point is greater than the next point
       * then we need to decrement downwards otwise we need to
       * increment upwards.
       */
      int distanceMultiplier = 
          points[segmentIndex - 1] > points[segmentIndex] ? -1 : 1;
      
      /*
       * Save the camera state.
       */
      Matrix matrix = t.getMatrix();
      // Camera.save and restore must stay paired so each frame starts from an untranslated camera.
      camera.save();
      
      /*
       * Calculate the currentX of the animation based on
       * which segment we are on. We use the value
       * of interpolatedTime to determine how far
       * across the section we should be based
       * on the current total distance.
       */
      currentX = points[segmentIndex - 1] + 
          (distanceMultiplier * ((totalLength * interpolatedTime) - 
              segmentLengths[segmentIndex - 1]));
      
      /*
       * Depending on the orientation we need to transform horizontally
       * or vertically.
       */
      switch(orientation)
      {
        // Horizontal mode moves along x by the computed position.
        case EHorizontal:
          camera.translate(currentX, 0, 0);
          break;
        // Vertical mode negates the position, so rising point values move the view up on screen.
        case EVertical:
          camera.translate(0, -currentX, 0);
        default:
          break;
      }
      
      /*
       * Get the matrix and restore the camera.
       */
      camera.getMatrix(matrix);
      camera.restore();
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void initialize(int width, int height, 
      int parentWidth, int parentHeight)
  {
    // The camera is created here rather than in the constructor, so applyTransformation must not
    // run before initialize.
    super.initialize(width, height, parentWidth, parentHeight);
    
    /*
     * Initialize the camera.
     */
    camera = new Camera();
  }

}
