package edu.stanford.nlp.service;

import edu.stanford.nlp.util.Function;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.util.Set;

/**
 * Finds services by name across the processes of this machine. A socket service is a Function
 * served on a loopback port; it is registered under its class name and a key, and the port is
 * written to the file "name.key" in the registry folder (the system property
 * "serviceRegistry.dir", by default "service-registry" in the temporary folder), where the
 * registry of another process finds it. Each call is one connection: the serialized request goes
 * in, the serialized answer comes back.
 */
public class ServiceRegistry {

  /**
   * The classes that a request or an answer may hold: the project's own, such as trees and
   * labels, and the plain ones of java.lang and java.util; the stream stops at any other.
   */
  private static final ObjectInputFilter CALL_CLASSES =
      ObjectInputFilter.Config.createFilter("edu.stanford.nlp.**;java.lang.*;java.util.*;!*");

  private final File dir = new File(System.getProperty("serviceRegistry.dir",
      new File(System.getProperty("java.io.tmpdir"), "service-registry").getPath()));

  /**
   * Opens a loopback port for service and registers it under its class name and key; the
   * returned Runnable answers requests on that port until its thread ends.
   */
  public <I, O> Runnable registerSocketService(final Function<I, O> service, Object key) throws IOException {
    checkDir();
    final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    Files.write(entry(service.getClass().getName(), key).toPath(),
        Integer.toString(server.getLocalPort()).getBytes(StandardCharsets.US_ASCII));
    return new Runnable() {
      @SuppressWarnings("unchecked")
      public void run() {
        while (!Thread.currentThread().isInterrupted()) {
          try (Socket socket = server.accept()) {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            in.setObjectInputFilter(CALL_CLASSES);
            O answer = service.apply((I) in.readObject());
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(answer);
            out.flush();
          } catch (EOFException e) {
            // a probe from hasService: connected and closed without a request
          } catch (Exception e) {
            System.err.println("ServiceRegistry: " + service.getClass().getName() + ": " + e);
          }
        }
      }
    };
  }

  /** Whether a service is registered under name and key and its port answers. */
  public boolean hasService(String name, Object key) {
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port(name, key)), 1000);
      return true;
    } catch (IOException | NumberFormatException e) {
      return false;
    }
  }

  /** A client of the service registered under name and key: each apply is one call to it. */
  @SuppressWarnings("unchecked")
  public <F extends Function<I, O>, I, O> F getService(final String name, Object key) throws IOException {
    final int port = port(name, key);
    Function<I, O> client = new Function<I, O>() {
      public O apply(I request) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
          ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
          out.writeObject(request);
          out.flush();
          ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
          in.setObjectInputFilter(CALL_CLASSES);
          return (O) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
          throw new RuntimeException("service " + name + " failed", e);
        }
      }
    };
    return (F) client;
  }

  private File entry(String name, Object key) {
    return new File(dir, name + "." + key);
  }

  private int port(String name, Object key) throws IOException {
    checkDir();
    return Integer.parseInt(new String(Files.readAllBytes(entry(name, key).toPath()), StandardCharsets.US_ASCII));
  }

  private void checkDir() throws IOException {
    Path path = dir.toPath();
    if (!path.getFileSystem().supportedFileAttributeViews().contains("posix")) {
      dir.mkdirs();
      return;
    }
    Files.createDirectories(path, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
    // this process's user is the owner of a file it makes (user.name need not be the owner's name)
    Path probe = Files.createTempFile(path, null, null);
    UserPrincipal self = Files.getOwner(probe);
    Files.delete(probe);
    Set<PosixFilePermission> perms = Files.getPosixFilePermissions(path, LinkOption.NOFOLLOW_LINKS);
    if (!Files.getOwner(path, LinkOption.NOFOLLOW_LINKS).equals(self)
        || perms.contains(PosixFilePermission.GROUP_WRITE) || perms.contains(PosixFilePermission.OTHERS_WRITE)) {
      throw new IOException("registry folder " + dir + " is not private to this user");
    }
  }
}
