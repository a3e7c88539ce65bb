/*
 * Shows planar YUV 4:2:0 frames on an OpenGL ES 2.0 surface by converting them to RGB in a
 * fragment shader. A producer calls updateSize for each new frame size and then updateYuv or
 * updateYuv420 for each frame. Those calls copy the planes into heap buffers under the renderer's
 * lock and request a redraw. On the GL thread, onDrawFrame takes the same lock, uploads the planes
 * as luminance textures through GLProgram, and draws one textured quad. onSurfaceCreated rebuilds
 * the GLProgram, and drawFrame depends on the program and locations that buildProgram stores.
 */
package cn.galsalor.livemedia.widget

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Exposes its renderer through render; because the render mode is when-dirty, frames are drawn
 * only after an update calls requestRender.
 */
class YuvPlayer @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {
  private val renderer = GLRender(this)

  init {
    // The client version must be set before setRenderer, because setRenderer starts the GL thread
    // that creates the context.
    this.setEGLContextClientVersion(2)
    this.setRenderer(renderer)
  }

  val render: GLRender
    get() = renderer

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The renderMode setter relies on setRenderer having already run in init.
    this.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
  }

  class GLRender(private val surfaceView: GLSurfaceView) : GLSurfaceView.Renderer {

    /**
     * Heap buffers for the Y, U and V planes; they are null until updateSize gets a positive size,
     * and onDrawFrame draws nothing while any of them is null.
     */
    private var yBuffer: ByteBuffer? = null
    private var uBuffer: ByteBuffer? = null
    private var vBuffer: ByteBuffer? = null

    private var program = GLProgram(1)
    /**
     * Frame width and height last accepted by updateSize; -1 means no size has been set yet.
     */
    private var w = -1
    private var h = -1

    @Synchronized
    override fun onDrawFrame(gl: GL10) {
      if (yBuffer == null || uBuffer == null || vBuffer == null) return
      yBuffer?.let {
        // The put calls leave each position at the end of the copied data, so resetting to 0 makes
        // glTexImage2D read each plane from its first byte.
        it.position(0)
        uBuffer!!.position(0)
        vBuffer!!.position(0)
        program.buildTextures(it, uBuffer!!, vBuffer!!, w, h)
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        program.drawFrame()
      }
    }

    /**
     * With the default vertices used by position 1, the quad fills the viewport, so the frame is
     * stretched to the surface's width and height.
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
      GLES20.glViewport(0, 0, width, height)
    }

    @Synchronized
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
      // A new context holds none of the earlier program or texture ids, so all are built again.
      program = GLProgram(1)
      // Compiles the shaders in the new context and builds the vertex buffers.
      program.buildProgram()
    }

    /**
     * Must run before frames of a new size arrive, because the update methods copy only into the
     * buffers allocated here.
     */
    fun updateSize(w: Int, h: Int) {
      // Zero or negative sizes and an unchanged size are ignored, so calling this with every frame
      // costs nothing after the first call.
      if (w <= 0 || h <= 0 || w == this.w && h == this.h) return
      val yarraySize = w * h
      // Each chroma plane has half the width and half the height: for 640x480, Y takes 307200
      // bytes and U and V take 76800 each.
      val uvarraySize = yarraySize / 4
      // Size and buffers are replaced together under the lock, so onDrawFrame never pairs a new
      // width with old buffers.
      synchronized(this) {
        this.w = w
        this.h = h
        yBuffer = ByteBuffer.allocate(yarraySize)
        uBuffer = ByteBuffer.allocate(uvarraySize)
        vBuffer = ByteBuffer.allocate(uvarraySize)
      }
    }

    /**
     * Each array must fit its buffer, or put throws BufferOverflowException. Before updateSize
     * nothing is copied, and the redraw that is still requested returns early in onDrawFrame.
     */
    fun updateYuv(yData: ByteArray, uData: ByteArray, vData: ByteArray) {
      synchronized(this) {
        // clear sets position to 0 and limit to capacity, so each put overwrites the previous
        // frame from the start.
        yBuffer?.clear()
        uBuffer?.clear()
        vBuffer?.clear()
        yBuffer?.put(yData, 0, yData.size)
        uBuffer?.put(uData, 0, uData.size)
        vBuffer?.put(vData, 0, vData.size)
      }
      // Called outside the lock; the GL thread takes the lock later, in onDrawFrame.
      this.surfaceView.requestRender()
    }

    /** 平面 YUV420 数据：先 Y 平面，再 U 平面，最后 V 平面 */
    fun updateYuv420(data: ByteArray) {
      synchronized(this) {
        // Sizes come from the last updateSize, so data must hold at least w*h*3/2 bytes.
        val ySize = this.h * this.w
        yBuffer?.clear()
        uBuffer?.clear()
        vBuffer?.clear()
        yBuffer?.put(data, 0, ySize)
        // For 640x480, ySize is 307200: U is read from offset 307200 and V from 384000, each 76800
        // bytes long, ending at 460800.
        uBuffer?.put(data, ySize, ySize / 4)
        vBuffer?.put(data, ySize * 5/ 4, ySize / 4)
      }
      this.surfaceView.requestRender()
    }
  }

  /**
   * 构造函数
   *
   * @param position 画面位置索引，取值 0 到 4
   */
  class GLProgram(position: Int) {
    /**
     * Attribute and uniform locations set by buildProgram; -1 until it has run.
     */
    private var positionHandle = -1
    private var texCoordHandle = -1
    private var yTextureHandle = -1
    private var uTextureHandle = -1
    private var vTextureHandle = -1
    /**
     * Texture object ids; -1 makes buildTextures generate them on its first call.
     */
    private var yTextureId = -1
    private var uTextureId = -1
    private var vTextureId = -1
    /**
     * Size of the textures currently allocated; buildTextures compares each frame's size against
     * it.
     */
    private var w = -1
    private var h = -1
    /**
     * setRotation pairs unit GL_TEXTUREn with sampler index n, which is what glUniform1i expects.
     */
    private var yTextureUnit = 0
    private var uTextureUnit = 0
    private var vTextureUnit = 0
    private var ySamplerIndex = 0
    private var uSamplerIndex = 0
    private var vSamplerIndex = 0
    /**
     * 0 means not built or a failed link; buildProgram creates a program only while this is 0 or
     * less.
     */
    private var _programId = 0
    /**
     * Corners as x,y pairs in clip space, in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private var vertexCoords: FloatArray
    private var vertexBuffer: ByteBuffer? = null
    private var texCoordBuffer: ByteBuffer? = null
    /**
     * Spans -1 to 1 on both axes, covering the whole viewport.
     */
    private val defaultVertices = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)

    /**
     * Pairs (0,-1), (1,-1), (0,0), (1,0): the lower-right quarter of the viewport.
     */
    private val rotation90Vertices = floatArrayOf(
      0.0f, -1.0f, 1.0f,
      -1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    )

    /**
     * Pairs (-1,-1), (0,-1), (-1,0), (0,0): the lower-left quarter.
     */
    private val rotation180Vertices = floatArrayOf(
      -1.0f, -1.0f, 0.0f,
      -1.0f, -1.0f, 0.0f, 0.0f, 0.0f
    )

    /**
     * Pairs (0,0), (1,0), (0,1), (1,1): the upper-right quarter.
     */
    private val rotation270Vertices = floatArrayOf(
      0.0f, 0.0f, 1.0f,
      0.0f, 0.0f, 1.0f, 1.0f, 1.0f
    )
    /**
     * Bottom corners get t=1 and top corners t=0. Texture row 0 is the first uploaded row, the top
     * of the frame, so the picture appears upright.
     */
    private val flippedTexCoords =
      floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)
    private var _programBuilt = false
    private val _rotation: Int
    private val cvtYuvVShader = ("attribute vec4 vPosition;\n"
        + "attribute vec2 a_texCoord;\n"
        + "varying vec2 tc;\n"
        + "void main() {\n"
        + "gl_Position = vPosition;\n"
        + "tc = a_texCoord;\n"
        + "}")

    /**
     * Applies BT.601 video-range conversion. Luma is offset by 16/255 and scaled by 1.164, and
     * chroma is centered at 128/255. R then gains 1.596 V, G loses 0.813 V and 0.392 U, and B
     * gains 2.017 U. Luminance textures return their value in the red channel.
     */
    private val cvtYuvFShader = ("precision mediump float;\n"
        + "uniform sampler2D tex_y;\n"
        + "uniform sampler2D tex_u;\n"
        + "uniform sampler2D tex_v;\n"
        + "varying vec2 tc;\n"
        + "void main() {\n"
        + "vec4 c = vec4((texture2D(tex_y, tc).r - 16./255.) * 1.164);\n"
        + "vec4 U = vec4(texture2D(tex_u, tc).r - 128./255.);\n"
        + "vec4 V = vec4(texture2D(tex_v, tc).r - 128./255.);\n"
        + "c += V * vec4(1.596, -0.813, 0, 0);\n"
        + "c += U * vec4(0, -0.392, 2.017, 0);\n"
        + "c.a = 1.0;\n"
        + "gl_FragColor = c;\n"
        + "}\n")

    init {
      // setRotation treats 0 and 1 alike.
      if (position < 0 || 4 < position) {
        throw RuntimeException("Index can only be 0 to 4")
      }
      vertexCoords = FloatArray(0)
      this._rotation = position
      setRotation(this._rotation)
    }

    /**
     * 编译着色器
     *
     * @param type 着色器类型
     * @param shaderCode 着色器源码
     * @return 着色器 id
     */
    private fun compileShader(type: Int, shaderCode: String): Int {
      // Returns 0 when the shader cannot be created or fails to compile; a failed shader is
      // deleted before returning.
      val shader = GLES20.glCreateShader(type)
      if (shader != 0) {
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
          GLES20.glDeleteShader(shader)
          return 0
        }
      }
      return shader
    }

    /**
     * 创建着色器程序
     *
     * @param vertexSource 顶点着色器源码
     * @param fragmentSource 片段着色器源码
     * @return 着色器程序 id
     */
    private fun createProgram(vertexSource: String, fragmentSource: String): Int {

      // A shader id of 0 from a failed compile is still attached; checkGlError throws if GL flags
      // an error for it.
      val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)

      val pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)

      var program = GLES20.glCreateProgram()
      if (program != 0) {
        GLES20.glAttachShader(program, vertexShader)
        checkGlError("glAttachShader")
        GLES20.glAttachShader(program, pixelShader)
        checkGlError("glAttachShader")
        GLES20.glLinkProgram(program)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        // On a failed link the program is deleted and 0 is returned.
        if (linkStatus[0] != GLES20.GL_TRUE) {
          GLES20.glDeleteProgram(program)
          program = 0
        }
      }

      return program
    }

    private fun setRotation(rotation: Int) {
      // Positions 2, 3 and 4 place the quad in one quarter of the view, using units 3-5, 6-8 and
      // 9-11. Positions 0 and 1 fill the view with units 0-2, so no two positions share a unit.
      when (rotation) {
        2 -> {
          vertexCoords = rotation90Vertices

          yTextureUnit = GLES20.GL_TEXTURE3
          uTextureUnit = GLES20.GL_TEXTURE4
          vTextureUnit = GLES20.GL_TEXTURE5

          ySamplerIndex = 3
          uSamplerIndex = 4
          vSamplerIndex = 5
        }

        3 -> {
          vertexCoords = rotation180Vertices

          yTextureUnit = GLES20.GL_TEXTURE6
          uTextureUnit = GLES20.GL_TEXTURE7
          vTextureUnit = GLES20.GL_TEXTURE8

          ySamplerIndex = 6
          uSamplerIndex = 7
          vSamplerIndex = 8
        }

        4 -> {
          vertexCoords = rotation270Vertices

          yTextureUnit = GLES20.GL_TEXTURE9
          uTextureUnit = GLES20.GL_TEXTURE10
          vTextureUnit = GLES20.GL_TEXTURE11

          ySamplerIndex = 9
          uSamplerIndex = 10
          vSamplerIndex = 11
        }

        else -> {
          vertexCoords = defaultVertices

          yTextureUnit = GLES20.GL_TEXTURE0
          uTextureUnit = GLES20.GL_TEXTURE1
          vTextureUnit = GLES20.GL_TEXTURE2

          ySamplerIndex = 0
          uSamplerIndex = 1
          vSamplerIndex = 2
        }
      }
    }

    /**
     * 检查 gl 是否出错
     *
     * @param op 操作
     */
    private fun checkGlError(op: String) {
      // glGetError returns 0 when no error is pending and reports one flag per call.
      val error = GLES20.glGetError()
      if (error != 0) {
        throw RuntimeException("$op: glError $error")
      }
    }

    private fun createBuffers(vertex: FloatArray, coord: FloatArray) {
      // Bytes are float count times 32 bits over 8, so 8 floats need 32 bytes. GL reads this
      // memory directly as native floats, hence a direct buffer in native byte order.
      var bb = ByteBuffer.allocateDirect(vertex.size * java.lang.Float.SIZE / java.lang.Byte.SIZE)
      bb.order(ByteOrder.nativeOrder())
      bb.asFloatBuffer().put(vertex)
      // asFloatBuffer writes through a separate view, so bb's own position stays at 0 for GL.
      bb.position(0)
      vertexBuffer = bb

      // Texture coordinates never change, so their buffer is built once; the vertex buffer is
      // rebuilt on every call.
      if (texCoordBuffer == null) {
        bb = ByteBuffer.allocateDirect(coord.size * java.lang.Float.SIZE / java.lang.Byte.SIZE)
        bb.order(ByteOrder.nativeOrder())
        bb.asFloatBuffer().put(coord)
        bb.position(0)
        texCoordBuffer = bb
      }
    }

    fun buildProgram() {
      createBuffers(vertexCoords, flippedTexCoords)
      if (_programId <= 0) {
        _programId = this.createProgram(this.cvtYuvVShader, this.cvtYuvFShader)
      }
      // Each name must match a variable that the linked shaders actually use; a lookup returning
      // -1 throws.
      this.positionHandle = GLES20.glGetAttribLocation(this._programId, "vPosition")
      checkGlError("glGetAttribLocation vPosition")
      if (this.positionHandle == -1) throw RuntimeException("Could not get attribute location for vPosition")
      this.texCoordHandle = GLES20.glGetAttribLocation(this._programId, "a_texCoord")
      checkGlError("glGetAttribLocation a_texCoord")
      if (this.texCoordHandle == -1) throw RuntimeException("Could not get attribute location for a_texCoord")
      this.yTextureHandle = GLES20.glGetUniformLocation(this._programId, "tex_y")
      checkGlError("glGetUniformLocation tex_y")
      if (this.yTextureHandle == -1) throw RuntimeException("Could not get uniform location for tex_y")
      this.uTextureHandle = GLES20.glGetUniformLocation(this._programId, "tex_u")
      checkGlError("glGetUniformLocation tex_u")
      if (this.uTextureHandle == -1) throw RuntimeException("Could not get uniform location for tex_u")
      this.vTextureHandle = GLES20.glGetUniformLocation(this._programId, "tex_v")
      checkGlError("glGetUniformLocation tex_v")
      if (this.vTextureHandle == -1) throw RuntimeException("Could not get uniform location for tex_v")
      this._programBuilt = true
    }

    /**
     * 将 Y、U、V 三个平面上传到各自的纹理，尺寸变化时重新创建纹理
     *
     * @param y y 的数据缓冲区
     * @param u u 的数据缓冲区
     * @param v v 的数据缓冲区
     * @param w 宽
     * @param h 高
     */
    fun buildTextures(y: Buffer, u: Buffer, v: Buffer, w: Int, h: Int) {
      var res: IntArray
      // The first call always counts as a change, because w and h start at -1.
      val sizeChanged = w != this.w || h != this.h
      if (sizeChanged) {
        this.w = w
        this.h = h
      }

      // A texture is regenerated when it is missing or the size changed, after deleting the old
      // id; otherwise the same texture is re-specified with new data.
      if (this.yTextureId < 0 || sizeChanged) {
        if (this.yTextureId >= 0) {
          res = IntArray(1)
          res[0] = this.yTextureId
          GLES20.glDeleteTextures(1, res, 0)
          checkGlError("glDeleteTextures")
        }

        res = IntArray(1)
        GLES20.glGenTextures(1, res, 0)
        checkGlError("glGenTextures")
        this.yTextureId = res[0]
      }

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.yTextureId)
      checkGlError("glBindTexture")

      // Plane rows are tightly packed, so rows of any width are read without padding.
      GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
      // Reads w*h bytes from y's position, which onDrawFrame has reset to 0.
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, this.w, this.h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, y)
      checkGlError("glTexImage2D")
      // No mipmaps are built, so the minifying filter must not use them; the default filter would
      // leave the texture incomplete.
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
      // Clamp-to-edge is required in ES 2.0 for textures whose sides are not powers of two.
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

      if (this.uTextureId < 0 || sizeChanged) {
        if (this.uTextureId >= 0) {
          res = IntArray(1)
          res[0] = this.uTextureId
          GLES20.glDeleteTextures(1, res, 0)
          checkGlError("glDeleteTextures")
        }

        res = IntArray(1)
        GLES20.glGenTextures(1, res, 0)
        checkGlError("glGenTextures")
        this.uTextureId = res[0]
      }

      // Filter and wrap settings belong to the bound texture object, so each plane sets its own.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.uTextureId)

      // Chroma is half size on each axis: 640x480 gives 320x240, or 76800 bytes, matching the
      // renderer's quarter-size buffers.
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, this.w / 2, this.h / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, u)
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

      if (this.vTextureId < 0 || sizeChanged) {
        if (this.vTextureId >= 0) {
          res = IntArray(1)
          res[0] = this.vTextureId
          GLES20.glDeleteTextures(1, res, 0)
          checkGlError("glDeleteTextures")
        }

        res = IntArray(1)
        GLES20.glGenTextures(1, res, 0)
        checkGlError("glGenTextures")
        this.vTextureId = res[0]
      }

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.vTextureId)

      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, this.w / 2, this.h / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, v)
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
      GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    fun drawFrame() {
      // Every texture is rebound to its own unit below, so it does not matter which unit was
      // active while buildTextures bound them.
      GLES20.glUseProgram(this._programId)
      checkGlError("glUseProgram")

      // Two floats per vertex gives a stride of 8 bytes.
      GLES20.glVertexAttribPointer(
        this.positionHandle,
        2,
        GLES20.GL_FLOAT,
        false,
        8,
        this.vertexBuffer
      )
      checkGlError("glVertexAttribPointer mPositionHandle")
      GLES20.glEnableVertexAttribArray(this.positionHandle)

      GLES20.glVertexAttribPointer(
        this.texCoordHandle,
        2,
        GLES20.GL_FLOAT,
        false,
        8,
        this.texCoordBuffer
      )
      checkGlError("glVertexAttribPointer maTextureHandle")
      GLES20.glEnableVertexAttribArray(this.texCoordHandle)

      GLES20.glActiveTexture(this.yTextureUnit)
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.yTextureId)
      // The sampler uniform takes the unit index n, not the GL_TEXTUREn constant.
      GLES20.glUniform1i(this.yTextureHandle, this.ySamplerIndex)

      GLES20.glActiveTexture(this.uTextureUnit)
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.uTextureId)
      GLES20.glUniform1i(this.uTextureHandle, this.uSamplerIndex)

      GLES20.glActiveTexture(this.vTextureUnit)
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.vTextureId)
      GLES20.glUniform1i(this.vTextureHandle, this.vSamplerIndex)

      // Four strip vertices form two triangles that cover the quad.
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
      // Blocks the GL thread until the GPU has finished drawing.
      GLES20.glFinish()
      // Disabling afterwards keeps later draws in this context from reading these arrays.
      GLES20.glDisableVertexAttribArray(this.positionHandle)
      GLES20.glDisableVertexAttribArray(this.texCoordHandle)
    }

    /**
     * Becomes true only when buildProgram has found every location; it stays false if buildProgram
     * threw.
     */
    val isProgBuilt: Boolean get() = this._programBuilt
  }
}
